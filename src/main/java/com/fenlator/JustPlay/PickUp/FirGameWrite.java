/*
 * Adds a player to one game's spotIDs set in the Realtime Database. The constructor takes the city
 * key first and the game ID second, unlike FirGameAdmin.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.C;

class  FirGameWrite {

    private String gameID;
    private String cityKey;
    private String sportKey;

    FirGameWrite(String cityKey, String gameID, String sportKey) {

        this.cityKey = cityKey;
        this.gameID = gameID;
        this.sportKey = sportKey;
    }

    /**
     * Sets spotIDs/<playerID> to true, so repeat calls for one player leave a single entry; null
     * or empty IDs are ignored.
     */
    void addSpotFreeNotificationPlayerID(String playerID){

        if (playerID == null || playerID.equals("")){
            return;
        }

        C.database.child("games/cities")
                .child(cityKey)
                .child(sportKey)
                .child("pickUp")
                .child("gamesDetailed")
                .child(gameID)
                .child("gameData")
                .child("spotIDs")
                .child(playerID)
                .setValue(true);
    }
}
