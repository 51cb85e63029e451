package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;

/**
 * Keeps the player, city and sport keys needed to look up the player's type for a game. Each call
 * to getUserTypeForGame makes a new FirUserReadPickUpReview, and the result goes to the given
 * completion handler.
 */
public class PlayerStateDataCache {
    private String playerID;
    private String cityKey;
    private String sportKey;

    public PlayerStateDataCache(String playerID, String cityKey, String sportKey)
    {
        this.playerID = playerID;
        this.cityKey = cityKey;
        this.sportKey = sportKey;
    }

    void getUserTypeForGame(final CompletionHandlerString completionHandler)
    {
        // The reader takes city, player, sport, which is not the order this class's constructor
        // uses.
        FirUserReadPickUpReview firUserReadPickUpReview = new FirUserReadPickUpReview(cityKey, playerID, sportKey);
        firUserReadPickUpReview.getUserTypeForGame(completionHandler);
    }
}
