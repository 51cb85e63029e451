/*
 * Marks one message in a chat as seen by the current user by writing true under that message's
 * seenBy node. It does nothing when the user ID is empty or when any ID is null.
 */
package com.fenlator.JustPlay.Messaging;

import com.fenlator.JustPlay.C;

public class FirChatWrite {

    public static void setChatUsersHasSeenMessage( String firebaseMessageID, String currentUserID, String messageID) {
        if(currentUserID == null ||currentUserID.equals("")){
            return;
        }

        if(firebaseMessageID == null || currentUserID == null || messageID == null){
            return;
        }

        C.database.child(firebaseMessageID+"/mess/"+ messageID + "/seenBy/"+ currentUserID).setValue(true);
    }
}
