/*
 * Appends a message to a chat by pushing a new child under chatId/mess. The child holds the unm,
 * usi and mes fields, plus otherUserID and otherUserName when the message names another user. push
 * creates a fresh, time-ordered key for each call.
 */
package com.fenlator.JustPlay.Messaging;

import com.fenlator.JustPlay.C;

import java.util.HashMap;

public class FirMessagesWrite {

    public static void write(String chatId, MessageToSend messageToSend) {
        HashMap<String, String> messageHashMap = new HashMap<>();

        messageHashMap.put("unm", messageToSend.getUserName());
        messageHashMap.put("usi", messageToSend.getUserID());
        messageHashMap.put("mes", messageToSend.getMessage());

        ChatUser otherUser = messageToSend.getOtherUser();

        if(otherUser != null) {
            messageHashMap.put("otherUserID", otherUser.getUserID());
            messageHashMap.put("otherUserName", otherUser.getUserName() );
        }

        C.database.child(chatId)
                .child("mess")
                .push()
                .setValue(messageHashMap);
    }

}
