/*
 * Callback whose single method receives one PromoCodeData value.
 */
package com.fenlator.JustPlay.PickUp;

interface CompletionHandlerPromoCodeData {
    void handle(PromoCodeData promoCodeData);
}
