// Stands in for the Cloud Function createCustomerKey: Stripe is a billing service that can't be had here, so no key is made.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.functions.CallableRegistry;

/**
 * Request (StripeEphemeralKeyProvider): api_version, country, userWhoAddedID. The real one answers
 * a Stripe ephemeral key; this one always fails.
 */
public class CreateCustomerKey implements CallableRegistry.Handler {

    @Override
    public Object handle(Object data) throws Exception {
        throw new Exception("Unpaid: no Stripe customer key can be made here");
    }
}
