/*
 * Adds an ID; FirMessagesRead sets it to the message's key under mess.
 */
package com.fenlator.JustPlay.Messaging;

import java.util.ArrayList;
import java.util.Date;

public class MessageToShowAndUse  extends MessageToShow {
    private String id;

    public MessageToShowAndUse(String userName, String message, String userID, Date date, ArrayList<String> usersWhoHaveSeenMessage, String id, Boolean isWelcomeMessage) {
        super(userName, message, userID, date, usersWhoHaveSeenMessage, isWelcomeMessage);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
