/*
 * Single-value enum supplying the payment country code and publishable key strings. With
 * useTestVersion false, usa yields "USA" and the key with the live prefix. When the flag is true,
 * both methods return the test code and the test-prefixed key instead.
 */
package com.fenlator.JustPlay.Cities;

public enum Country {
    usa;

    private boolean useTestVersion = false;

    public String getStripeCountryCode(){
        if (useTestVersion){
            return "USTest";
        }

        switch (this) {
            case usa:
                return "USA";
        }
        return "US";
    }

    public String getStripeCountryPublishableKey(){
        if (useTestVersion){
            return "pk_test_" + "YOUR_STRIPE_TEST_PUBLISHABLE_KEY";
        }

        switch (this) {
            case usa:
                return "pk_live_" + "YOUR_STRIPE_LIVE_PUBLISHABLE_KEY";
        }
        return "pk_live_" + "YOUR_STRIPE_LIVE_PUBLISHABLE_KEY";
    }
}
