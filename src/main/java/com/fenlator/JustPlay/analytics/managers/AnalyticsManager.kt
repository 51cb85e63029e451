/*
 * Wraps the handler with fixed event names and parameter keys for sign-in, sign-up, city and sport
 * selection, joining a game and adding a card. Construction wires in both providers, so each
 * helper reaches AppsFlyer first and then Facebook.
 */
package com.fenlator.JustPlay.analytics.managers

import android.content.Context
import com.fenlator.JustPlay.analytics.BaseAnalyticsHandler

class AnalyticsManager(context: Context): BaseAnalyticsHandler() {

    /**
     * This order sets the forwarding order, and every instance builds its own pair of managers.
     */
    init {
        addAppsFlyerAnalytics(context)
        addFacebookAnalytics(context)
    }

    fun registerSignInEvent() = registerEvent("user_login")

    fun registerSignUpEvent() = registerEvent("create_account")

    fun registerSelectCityEvent(cityName: String) =
            registerEvent("select_city", HashMap<String, String>().apply {
                put("city", cityName)
            })

    fun registerSelectSportEvent(cityName: String,sportName: String) =
            registerEvent("select_sport", HashMap<String, String>().apply {
                put("city", cityName)
                put("sport",sportName)
            })

    fun registerJoinGameEvent(cityName: String, sportName: String, gameId: String, totalCost: Double) =
            registerEvent("join_game",HashMap<String, String>().apply {
                put("city",cityName)
                put("sport",sportName)
                put("game_id",gameId)
                // Cost is sent as Kotlin's Double text, so 10.0 becomes "10.0" and 12.5 becomes
                // "12.5".
                put("total_cost",totalCost.toString())
            })

    fun registerAddCreditCardEvent(gameId: String, totalCost: Double) =
            registerEvent("add_credit_cart",HashMap<String, String>().apply {
                put("game_id",gameId)
                put("total_cost",totalCost.toString())
            })
}
