/*
 * Adds an optional recipient ChatUser, written by FirMessagesWrite only when non-null.
 */
package com.fenlator.JustPlay.Messaging;

public class MessageToSend extends Message {

    ChatUser otherUser;

    public MessageToSend(String userName, String message, String userID, ChatUser otherUser) {
        super(userName, message, userID);
        this.otherUser = otherUser;
    }

    public ChatUser getOtherUser() {
        return otherUser;
    }
}
