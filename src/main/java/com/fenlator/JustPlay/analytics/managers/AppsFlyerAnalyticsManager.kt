/*
 * Sends events to AppsFlyer through a library instance that may be null. When it is null, every
 * call silently does nothing.
 */
package com.fenlator.JustPlay.analytics.managers

import android.content.Context
import com.appsflyer.AppsFlyerLib

class AppsFlyerAnalyticsManager(private val context: Context,
                                private val appsFlyerLib: AppsFlyerLib?) : BaseAnalyticsManager() {

    override fun registerEvent(keyEvent: String) {
        appsFlyerLib?.logEvent(context, keyEvent, HashMap())
    }

    override fun registerEvent(keyEvent: String, params: Map<String, String>) {
        appsFlyerLib?.logEvent(context, keyEvent, params)
    }

    override fun logPurchase(purchaseAmount: Double, currency: String, params: Map<String, String>) {
        val eventValue = HashMap<String, Any>().apply {
            // The amount is divided by 100, so 1999 is reported as 19.99.
            put("price", purchaseAmount / 100.0)
            put("currency", currency)
            // Added last, so a params entry keyed price or currency replaces the computed value.
            putAll(params)
        }
        appsFlyerLib?.logEvent(context, "afb_mobile_purchase", eventValue)
    }
}
