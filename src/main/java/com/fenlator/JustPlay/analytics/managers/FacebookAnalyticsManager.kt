package com.fenlator.JustPlay.analytics.managers

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

/**
 * Sends events and purchases to the Facebook app events logger.
 */
class FacebookAnalyticsManager(private val logger: AppEventsLogger) : BaseAnalyticsManager() {

    override fun registerEvent(keyEvent: String) {
        logger.logEvent(keyEvent)
    }

    override fun registerEvent(keyEvent: String, params: Map<String, String>) {
        logger.logEvent(keyEvent, toBundle(params))
    }

    override fun logPurchase(purchaseAmount: Double, currency: String, params: Map<String, String>) {
        // The amount is in minor units, as for AppsFlyer, so 1250 becomes 12.5.
        logger.logPurchase(BigDecimal.valueOf(purchaseAmount / 100.0), Currency.getInstance(currency.uppercase()), toBundle(params))
    }

    private fun toBundle(params: Map<String, String>) = Bundle().apply {
        params.forEach { (key, value) -> putString(key, value) }
    }
}
