/*
 * One game awaiting the user's review, built by FirUserRead from the gamesToReview node and used
 * by GameReviewController for its dialog title.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.Date;

public class GameToReview {
    private String gameID;
    private String locationName;
    private Date date;

    public String getGameID() {
        return gameID;
    }

    public String getLocationName() {
        return locationName;
    }

    public Date getDate() {
        return date;
    }

    public GameToReview(String gameID, String locationName,Date date) {
        this.gameID = gameID;
        this.locationName = locationName;
        this.date = date;
    }
}
