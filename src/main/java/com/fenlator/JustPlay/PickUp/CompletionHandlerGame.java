/*
 * Callback whose single method receives one PickUpGame.
 */
package com.fenlator.JustPlay.PickUp;

public interface CompletionHandlerGame {
    void handle(PickUpGame pickUpGame);
}
