/*
 * Holds the outcome of one promo code check; all four values are fixed in the constructor, and on
 * a failure PromoCodeDataCache leaves code, message and cost null so that only errorMessage
 * carries text.
 */
package com.fenlator.JustPlay.PickUp;

class PromoCodeData {
    private String promoCode;
    private String message;
    private Integer cost;
    private String errorMessage;

    PromoCodeData(String promoCode, String message, Integer cost, String errorMessage) {
        this.promoCode = promoCode;
        this.message = message;
        this.cost = cost;
        this.errorMessage = errorMessage;
    }

    public String getMessage() {return message;}

    public String getPromoCode() {return promoCode;}

    public Integer getCost() {return cost;}

    public String getErrorMessage() { return errorMessage; }
}
