package com.fenlator.JustPlay.PickUp;

/**
 * A card source, with the card's brand, last four digits and expiry.
 */
class CardStripeSource extends StripeSource {
    private String brand;
    private String last4;
    private Integer expMonth;
    private Integer expYear;

    CardStripeSource(String sourceID, String brand, String last4, Integer expMonth, Integer expYear, StripeSourceType stripeSourceType) {
        super(sourceID, stripeSourceType);
        this.brand = brand;
        this.last4 = last4;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }
}
