/*
 * Describes the other chat participant by name, id, picture and city id. It is Serializable so
 * ChatFragment.newInstance can put it into a Bundle and onCreate can read it back.
 */
package com.fenlator.JustPlay.Messaging;

import java.io.Serializable;

public class ChatUser implements Serializable {

    private String userName;
    private String userID;
    private String userPicture;
    private String cityID;

    public ChatUser(String userName, String userID, String userPicture, String cityID) {
        this.userName = userName;
        this.userID = userID;
        this.userPicture = userPicture;
        this.cityID = cityID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public String getCityID() {
        return cityID;
    }
}
