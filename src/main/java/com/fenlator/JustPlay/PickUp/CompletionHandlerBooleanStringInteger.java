package com.fenlator.JustPlay.PickUp;

/**
 * Callback with a success flag, an email and a status code.
 */
interface CompletionHandlerBooleanStringInteger {
    void handle(Boolean bool, String email, Integer statusCode);
}
