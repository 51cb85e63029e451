package com.fenlator.JustPlay.PickUp;

public enum GamePaymentMethod  {
    //identifier is the value sent to the backend
    payAtPitch("payAtPitch"),
    payByStripe("payByStripe"),
    /**
     * Sent to the backend as "payByBalance", not as its own name.
     */
    payByCredit("payByBalance");

    public final String identifier;

    GamePaymentMethod(String valueString){
        this.identifier = valueString;
    }
}
