/*
 * Decides whether a user counts as a host for one city and sport by reading only the userRoles
 * part of the user's record, once. The roles organiser, admin and freePlayer map to the string
 * Host. organiserButNotFreePlayer, any other role, or a missing city or sport entry map to the
 * empty string.
 */
package com.fenlator.JustPlay.PickUp;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;

import java.util.HashMap;
import java.util.Map;

public class FirUserReadPickUpReview {
    private String cityKey;
    private String sportKey;
    private String userID;

    /**
     * cityID is matched directly against the keys under userRoles, whereas FirUserRead matches the
     * city's name.
     */
    FirUserReadPickUpReview(String cityID, String userID, String sportKey) {
        this.cityKey = cityID;
        this.userID = userID;
        this.sportKey = sportKey;
    }

    public void getUserTypeForGame(final CompletionHandlerString savedHandler){
        C.database.child("users").child("allUsers").child("usersDetailed").child(this.userID).child("userBasics").child("userRoles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    Map<String, Object> value = (HashMap<String, Object>) dataSnapshot.getValue();
                    // Starts empty so every path that finds no qualifying role reports the empty
                    // string; for example {Leeds: {football: organiserButNotFreePlayer}} for Leeds
                    // and football gives an empty result.
                    String userType = "";
                    if (value == null) {
                        savedHandler.handle("");
                        return;
                    }
                    if (value.containsKey(cityKey)) {
                        Map<String, Object> cityDictionary = (HashMap<String, Object>) value.get(cityKey);
                        if (cityDictionary.containsKey(sportKey)) {
                            String rawUserType = (String) cityDictionary.get(sportKey);
                            if (rawUserType.equals("organiser") || rawUserType.equals("admin") || rawUserType.equals("freePlayer")) {
                                userType = "Host";
                            }
                        }
                    }
                    savedHandler.handle(userType);
                } catch (ClassCastException ignored) {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
