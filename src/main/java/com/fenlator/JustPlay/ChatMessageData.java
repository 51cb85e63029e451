package com.fenlator.JustPlay;

import com.fenlator.JustPlay.Messaging.ChatUser;

/**
 * The other user of a chat and the database path of its messages.
 */
public class ChatMessageData {
    private ChatUser otherUserInChat;
    private String messagesFirebaseID;

    public ChatMessageData(ChatUser otherUserInChat, String messagesFirebaseID) {
        this.otherUserInChat = otherUserInChat;
        this.messagesFirebaseID = messagesFirebaseID;
    }

    public ChatUser getOtherUserInChat() {
        return otherUserInChat;
    }

    public String getMessagesFirebaseID() {
        return messagesFirebaseID;
    }
}
