/*
 * Makes one-shot reads from the Firebase Realtime Database and reports each result through a
 * callback rather than a return value. One read checks whether a user id is recorded under
 * users/allUsers/usersJustUid. The other compares the app's build version against the keys stored
 * under app/forbiddenVersions/android. Each listener fires once, so callers must act inside the
 * handler, not after the method returns.
 */
package com.fenlator.JustPlay;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBuildVersion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirLoginRead {
    private static final String TAG = "firLoginRead";

    /**
     * Reports true when users/allUsers/usersJustUid/<userId> holds any value and false when it is
     * absent. userId must be a non-null, valid key. A cancelled read reports true, so the caller
     * loads the user's record rather than writing a new one over it.
     */
    public static void isUidSaved(final String userId,final CompletionHandlerBoolean savedHandler) {
        
        C.database.child("users").child("allUsers").child("usersJustUid").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() == null) {
                        savedHandler.handle(false);
                        return;
                    }
        
                    savedHandler.handle(true);
                } catch (ClassCastException e) {
                    savedHandler.handle(false);
                    return;
                }
                
            }
            
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("dwd","thing was cancelled");
                savedHandler.handle(true);
            }
        });
    }
    
    /**
     * Looks up the hard-coded version among the keys under app/forbiddenVersions/android. A match
     * calls onNotAllowed with that key's value as the message, and a missing node or no match
     * calls onAllowed. If the node has an unexpected shape or the read is cancelled, neither
     * callback runs.
     */
    public static void isBuildVersionAllowed(final CompletionHandlerBuildVersion savedHandler) {
        Log.d(TAG,"checking for build vers");
    
        C.database.child("app").child("forbiddenVersions").child("android").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String versionString = "1.2.1";
            
                // Database keys cannot contain dots, so versions are stored with commas; "1.2.1"
                // is compared as "1,2,1".
                String buildVersion = versionString.replaceAll("\\.", ",");
            
                try {
                    // The cast is unchecked. A node holding a list or a scalar throws
                    // ClassCastException here, and a map with non-string values throws it only
                    // when the matching value is read below.
                    Map<String,String> notAllowedVersionsDictionary = (HashMap<String, String>) dataSnapshot.getValue();
                    if (notAllowedVersionsDictionary == null) { savedHandler.onAllowed(); return; }
                    Set<String> forbiddenVersions = notAllowedVersionsDictionary.keySet();
                
                for (String dic: forbiddenVersions) {
                    if (dic.equals(buildVersion)) {
                        String error = notAllowedVersionsDictionary.get(dic);
                        savedHandler.onNotAllowed(error);
                        return;
                    }
                }
                    savedHandler.onAllowed();
    
                } catch (ClassCastException e) {
                    Log.d("","problem");
                    return;
                }
            
            }
        
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("dwd","proobledwwdwdwdm");
            }
        });
    }
    
}
