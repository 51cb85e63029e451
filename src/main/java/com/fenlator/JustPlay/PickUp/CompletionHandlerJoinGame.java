/*
 * Receives join-game actions: adding a friend, removing one by ID, choosing a payment route,
 * entering a promo code and changing the display.
 */
package com.fenlator.JustPlay.PickUp;

interface CompletionHandlerJoinGame {
    void addFriendPressed();
    void removeFriendPressed(String friendID);
    void payByCreditPressed();
    void payByStripePressed();
    void payAtPitchPressed();
    void changePaymentMethodPressed();
    void addPromoCodePressed(String code);
    void displayChangedTo(PaymentTypeSelected paymentTypeSelected);
}
