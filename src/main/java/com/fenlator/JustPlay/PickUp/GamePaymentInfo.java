/*
 * Describes how a game is paid for: a cost, a payment option, the allowed Stripe source types and
 * a removal flag, all fixed at construction. GameAddingController multiplies the cost by the
 * player count when it logs Stripe purchases.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.ArrayList;

class GamePaymentInfo {
    private Integer cost;
    private GamePaymentOption paymentOption;
    private ArrayList<StripeSourceType> sourcesAllowed;
    private Boolean removalAllowed;

    GamePaymentInfo(Integer cost, GamePaymentOption gamePaymentOption, Boolean removalAllowed, ArrayList<StripeSourceType> typesAllowed) {
        this.cost = cost;
        this.paymentOption = gamePaymentOption;
        this.removalAllowed = removalAllowed;
        this.sourcesAllowed = typesAllowed;
    }

    public Integer getCost() {
        return cost;
    }

    public GamePaymentOption getPaymentOption() {
        return paymentOption;
    }

    public ArrayList<StripeSourceType> getSourcesAllowed() {
        return sourcesAllowed;
    }
}
