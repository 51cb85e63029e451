/*
 * Pairs a boxed success flag with an error message, both passed to the constructor.
 */
package com.fenlator.JustPlay.PickUp;

class StripeResult {
    Boolean wasSuccessful;
    String errorMessage;

    StripeResult(Boolean wasSuccessful, String errorMessage) {
        this.wasSuccessful = wasSuccessful;
        this.errorMessage = errorMessage;
    }
}
