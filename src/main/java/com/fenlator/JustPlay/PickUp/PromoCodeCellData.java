package com.fenlator.JustPlay.PickUp;

/**
 * Pairs promo code data with a loading flag for one list cell.
 */
class PromoCodeCellData
{
    private boolean loading;
    private PromoCodeData promoCodeData;

    PromoCodeCellData(PromoCodeData promoCodeData, boolean loading) {
        this.loading = loading;
        this.promoCodeData = promoCodeData;
    }

    public PromoCodeData getPromoCodeData() {
        return promoCodeData;
    }

    public boolean isLoading() {
        return loading;
    }
}
