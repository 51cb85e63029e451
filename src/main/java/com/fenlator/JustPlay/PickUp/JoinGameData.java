/*
 * Holds the pay-at-pitch message text in a single package-visible field.
 */
package com.fenlator.JustPlay.PickUp;

public class JoinGameData {

    String payAtPitchMessage;

    public JoinGameData(String payAtPitchMessage) {
        this.payAtPitchMessage = payAtPitchMessage;
    }
}
