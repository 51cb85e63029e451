/*
 * Fans analytics calls out to a list of providers held by one handler. The add methods append an
 * AppsFlyer or Facebook manager and return the same handler, so calls can be chained. Each
 * override then forwards its arguments to every manager in the order they were added.
 */
package com.fenlator.JustPlay.analytics

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.fenlator.JustPlay.analytics.managers.AppsFlyerAnalyticsManager
import com.fenlator.JustPlay.analytics.managers.BaseAnalyticsManager
import com.fenlator.JustPlay.analytics.managers.FacebookAnalyticsManager

/**
 * BaseAnalyticsHandler is here to handle the different analytics providers
 * not to be used directly
 */
open class BaseAnalyticsHandler: BaseAnalyticsManager() {

    /**
     * Starts empty, so events logged before any add method runs go nowhere. Adding the same
     * provider twice leaves two entries and sends each event twice.
     */
    private val analyticsManagers = mutableListOf<BaseAnalyticsManager>()

    fun addAppsFlyerAnalytics(context: Context): BaseAnalyticsHandler =
            this.apply {
                analyticsManagers.add(
                        AppsFlyerAnalyticsManager(context,
                                AppsFlyerLib.getInstance()))
            }

    fun addFacebookAnalytics(context: Context): BaseAnalyticsHandler =
            this.apply {
                analyticsManagers.add(FacebookAnalyticsManager(
                        AppEventsLogger.newLogger(context)))
            }

    /**
     * Forwarding runs one manager at a time, so an exception from one manager stops the managers
     * after it from receiving the event.
     */
    override fun registerEvent(keyEvent: String) =
            analyticsManagers.forEach { it.registerEvent(keyEvent) }

    override fun registerEvent(keyEvent: String,
                               params: Map<String, String>) =
            analyticsManagers.forEach { it.registerEvent(keyEvent, params) }

    override fun logPurchase(purchaseAmount: Double,
                             currency: String,
                             params: Map<String, String>) =
            analyticsManagers.forEach {
                it.logPurchase(purchaseAmount,currency,params)
            }
}
