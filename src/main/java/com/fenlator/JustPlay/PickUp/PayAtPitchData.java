/*
 * Carries the players being added, the pay-at-pitch text and a loading flag. All are set once in
 * the constructor and exposed only through getters, and the player list is stored as passed.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.ArrayList;

class PayAtPitchData {
    private ArrayList<PlayerJoiningGame> playersToAdd;
    private String payAtPitchText;
    private Boolean loading;

    public PayAtPitchData(ArrayList<PlayerJoiningGame> playersToAdd, String payAtPitchText, Boolean loading) {
        this.playersToAdd = playersToAdd;
        this.payAtPitchText = payAtPitchText;
        this.loading = loading;
    }

    public String getPayAtPitchText() {
        return payAtPitchText;
    }

    public Boolean getLoading() {
        return loading;
    }

    public ArrayList<PlayerJoiningGame> getPlayersToAdd() {
        return playersToAdd;
    }
}
