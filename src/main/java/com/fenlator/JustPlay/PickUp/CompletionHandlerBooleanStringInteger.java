package com.fenlator.JustPlay.PickUp;

/**
 * Callback with a success flag, an error message and the amount left to pay by card.
 */
interface CompletionHandlerBooleanStringInteger {
    void handle(Boolean success, String errorMessage, Integer amountToSpendOnStripe);
}
