/*
 * Collects a chat's last message and other user, which are supplied separately. Each setter also
 * sets its flag, so a caller can tell a part has been supplied even when the value given was null.
 */
package com.fenlator.JustPlay.Messaging;

class ChatUpdated {
    private MessageToShow lastMessage;
    private ChatUser chatUser;
    private boolean lastMessageHasReturned = false;
    private boolean chatUserHasReturned = false;

    public MessageToShow getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageToShow lastMessage) {
        this.lastMessage = lastMessage;
        lastMessageHasReturned = true;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public void setChatUser(ChatUser chatUser) {
        this.chatUser = chatUser;
        chatUserHasReturned = true;
    }

    public boolean lastMessageHasReturned() {
        return lastMessageHasReturned;
    }

    public boolean chatUserHasReturned() {
        return chatUserHasReturned;
    }
}
