/*
 * Holds a message's sender name, text and sender ID, exposed through getters only, as the base of
 * the send and display message types.
 */
package com.fenlator.JustPlay.Messaging;

public class Message {

    private String userName;
    private String message;
    private String userID;

    public Message(String userName, String message, String userID) {
        this.userName = userName;
        this.message = message;
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getUserID() {
        return userID;
    }
}
