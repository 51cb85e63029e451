/*
 * Summarises one conversation: its message node id, its last message and the other participant,
 * plus an unseen flag fixed at construction.
 */
package com.fenlator.JustPlay.Messaging;

import java.util.ArrayList;

public class Chat {

    private String firebaseMessageID;
    private MessageToShow lastMessage;
    private boolean unseenByUser = true;
    private ChatUser chatUser;

    public Chat(String firebaseMessageID, MessageToShow lastMessage, ChatUser chatUser, String currentUserID) {
        this.firebaseMessageID = firebaseMessageID;
        this.lastMessage = lastMessage;
        this.chatUser = chatUser;
        // The flag stays true unless a current user id and a last message are both given and that
        // id is in the message's seen list. For example, seen list [a, b] with current user b
        // gives false.
        if (currentUserID != null && lastMessage != null) {
            unseenByUser = true;
            ArrayList<String> userIDs = lastMessage.getUsersWhoHaveSeenMessage();
            for (int i = 0; i < userIDs.size(); i++) {
                if (userIDs.get(i).equals(currentUserID)) { unseenByUser = false; }
            }
        }
    }

    public String getFirebaseMessageID() {
        return firebaseMessageID;
    }

    public MessageToShow getLastMessage() {
        return lastMessage;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public boolean isUnseenByUser() {
        return unseenByUser;
    }
}
