/*
 * Adds a date, a welcome flag and the IDs of users who have seen the message. The seen-by list
 * defaults to empty, so getUsersWhoHaveSeenMessage never returns null.
 */
package com.fenlator.JustPlay.Messaging;

import java.util.ArrayList;
import java.util.Date;

public class MessageToShow extends Message{

    private Date date;
    private Boolean isWelcomeMessage;
    private ArrayList<String> usersWhoHaveSeenMessage = new ArrayList<>();

    public MessageToShow(String userName, String message, String userID, Date date, ArrayList<String> usersWhoHaveSeenMessage, Boolean isWelcomeMessage) {
        super(userName, message, userID);
        this.date = date;
        this.isWelcomeMessage = isWelcomeMessage;

        // A non-null list is stored as given, so later changes the caller makes to it show through
        // the getter.
        if(usersWhoHaveSeenMessage != null) {
            this.usersWhoHaveSeenMessage = usersWhoHaveSeenMessage;
        }
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<String> getUsersWhoHaveSeenMessage() {
        return usersWhoHaveSeenMessage;
    }

    public Boolean getWelcomeMessage() {
        return isWelcomeMessage;
    }
}
