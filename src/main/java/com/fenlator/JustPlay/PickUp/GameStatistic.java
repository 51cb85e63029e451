/*
 * Pairs a game ID with a date, both set once in the constructor and only read afterwards.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.Date;

class GameStatistic {
    private String gameID;
    private Date date;

    public String getGameID() {
        return gameID;
    }

    public Date getDate() {
        return date;
    }

    GameStatistic(String gameID, Date date) {
        this.gameID = gameID;
        this.date = date;
    }
}
