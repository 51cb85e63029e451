/*
 * Callback receiving a StripeResult through handleStripeResult.
 */
package com.fenlator.JustPlay.PickUp;

interface CompletionHandlerStripeResult {
    void handleStripeResult(StripeResult stripeResult);
}
