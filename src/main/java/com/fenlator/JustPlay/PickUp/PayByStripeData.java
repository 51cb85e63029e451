/*
 * Carries the values for a Stripe payment step as one object: the cost, the chosen payment method,
 * two loading flags, button data, the allowed source types, terms text, the players to add and a
 * credit amount. All values are set once in the constructor and read back through getters, since
 * the class has no setters.
 */
package com.fenlator.JustPlay.PickUp;

import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;

class PayByStripeData {
    private int cost;
    private PaymentMethod paymentMethod;
    private Boolean loading;
    private Boolean cardLoading;
    private ButtonData buttonData;
    private ArrayList<StripeSourceType> sourcesAllowed;
    private String termsAndConditions;
    private ArrayList<PlayerJoiningGame> playersToAdd;
    /**
     * The boxed fields (credit and the two loading flags) can hold null, unlike the primitive
     * cost, so a caller that unboxes them must check first.
     */
    private Integer credit;

    PayByStripeData(int cost, PaymentMethod paymentMethod, Boolean loading, Boolean cardLoading, ButtonData buttonData, ArrayList<StripeSourceType> sourcesAllowed, String termsAndConditions, ArrayList<PlayerJoiningGame> playersToAdd, Integer credit) {
        this.cost = cost;
        this.paymentMethod = paymentMethod;
        this.loading = loading;
        this.cardLoading = cardLoading;
        this.buttonData = buttonData;
        // The lists are stored as passed and the getters return the same objects, so changes a
        // caller makes to them show through this holder.
        this.sourcesAllowed = sourcesAllowed;
        this.termsAndConditions = termsAndConditions;
        this.playersToAdd = playersToAdd;
        this.credit = credit;
    }

    public int getCost() {
        return cost;
    }

    public Boolean getLoading() {
        return loading;
    }

    public Boolean getCardLoading() {
        return cardLoading;
    }

    public ButtonData getButtonData() {
        return buttonData;
    }

    public ArrayList<StripeSourceType> getSourcesAllowed() {
        return sourcesAllowed;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public ArrayList<PlayerJoiningGame> getPlayersToAdd() {
        return playersToAdd;
    }

    public Integer getCredit() {
        return credit;
    }
}
