// Stands in for the Cloud Function createPayment: Stripe is a billing service that can't be had here, so the payment answers unpaid.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.functions.CallableRegistry;

import java.util.Map;

/**
 * Request (JoinGameFragment.confirmPayment): gameID, playerIDs {uid: "player"}, amount (Integer
 * cents), country, cityID, sportID, currency, userWhoAddedID. The real one answers a PaymentIntent
 * client secret; this one always fails, so no payment intent is made and no player is added.
 */
@SuppressWarnings("unchecked")
public class CreatePayment implements CallableRegistry.Handler {

    @Override
    public Object handle(Object data) throws Exception {
        Map<String, Object> request = (Map<String, Object>) data;
        throw new Exception("Unpaid: card payments can't be taken here (" + request.get("amount") + " " + request.get("currency") + ")");
    }
}
