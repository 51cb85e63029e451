/*
 * Sets admin flags in one game's gameData node, found by city, sport and game ID under
 * games/cities/<city>/<sport>/pickUp/gamesDetailed/<gameID>.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.C;

public class FirGameAdmin {

    private String gameID;
    private String cityKey;
    private String sportKey;

    public FirGameAdmin(String gameID, String cityKey, String sportKey){
        this.gameID = gameID;
        this.cityKey = cityKey;
        this.sportKey = sportKey;
    }

    public void setGameToCancelled(){
        // The whole path is built as one slash-separated string, which child() treats as nested
        // keys.
        C.database.child("games/cities/" + cityKey + "/" + sportKey + "/pickUp/gamesDetailed/" + gameID + "/gameData/can").setValue(true);
    }

    /**
     * Stores the given Boolean at gameData/addFakePlayers; passing null deletes that key, as
     * Firebase setValue(null) does.
     */
    public void setNRTo(Boolean addFakePlayers){
        C.database.child("games/cities/" + cityKey + "/" + sportKey + "/pickUp/gamesDetailed/" + gameID).child("gameData/addFakePlayers").setValue(addFakePlayers);
    }

    public void setHostConfirmed(){
        C.database.child("games/cities/" + cityKey + "/" + sportKey + "/pickUp/gamesDetailed/" + gameID).child("gameData/hostConfirmed").setValue(true);
    }
}
