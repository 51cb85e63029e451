/*
 * Callback receiving a StripeSource through its handleSource method.
 */
package com.fenlator.JustPlay.PickUp;

interface CompletionHandlerSource {
    void handleSource(StripeSource source);
}
