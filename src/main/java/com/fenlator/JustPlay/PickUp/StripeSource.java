/*
 * Ties one source ID string to its StripeSourceType; both come from the constructor and are only
 * read back through getters.
 */
package com.fenlator.JustPlay.PickUp;

class StripeSource {
    private String sourceID;
    private StripeSourceType stripeSourceType;

    public String getSourceID() { return sourceID; }
    public StripeSourceType getStripeSourceType() { return stripeSourceType; }

    StripeSource(String sourceID, StripeSourceType stripeSourceType) {
        this.sourceID = sourceID;
        this.stripeSourceType = stripeSourceType;
    }
}
