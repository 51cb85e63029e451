/*
 * Callback whose single method receives an array of PickUpGame.
 */
package com.fenlator.JustPlay.PickUp;

public interface CompletionHandlerGames {
    public void handle(PickUpGame[] pickUpGames);
}
