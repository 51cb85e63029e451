/*
 * Carries the values for a pay-by-credit step: credit, cost and new credit as plain ints, a
 * loading flag, the terms text and the players being added. Nothing is computed here; newCredit is
 * stored exactly as given rather than derived from credit and cost. All fields are read-only after
 * construction.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.ArrayList;

class PayByCreditData {
    private int credit;
    private int cost;
    private int newCredit;
    private Boolean loading;
    private String termsAndConditions;
    private ArrayList<PlayerJoiningGame> playersToAdd;

    PayByCreditData(int credit, int cost, int newCredit, Boolean loading, String termsAndConditions, ArrayList<PlayerJoiningGame> playersToAdd) {
        this.credit = credit;
        this.cost = cost;
        this.newCredit = newCredit;
        this.loading = loading;
        this.termsAndConditions = termsAndConditions;
        this.playersToAdd = playersToAdd;
    }

    public int getCredit() {
        return credit;
    }

    public int getCost() {
        return cost;
    }

    public int getNewCredit() {
        return newCredit;
    }

    public Boolean getLoading() {
        return loading;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public ArrayList<PlayerJoiningGame> getPlayersToAdd() {
        return playersToAdd;
    }
}
