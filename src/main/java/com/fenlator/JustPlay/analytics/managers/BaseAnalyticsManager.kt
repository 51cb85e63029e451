/*
 * Contract that each provider and the fan-out handler implement: plain events, events with string
 * parameters, and purchases.
 */
package com.fenlator.JustPlay.analytics.managers

abstract class BaseAnalyticsManager {

    abstract fun registerEvent(keyEvent: String)
    abstract fun registerEvent(keyEvent: String, params: Map<String, String>)
    abstract fun logPurchase(purchaseAmount: Double, currency: String, params: Map<String, String>)

}
