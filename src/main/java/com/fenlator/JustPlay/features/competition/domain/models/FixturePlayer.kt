/*
 * Holds one player within a fixture; Gson maps the JSON keys id, imageUrl and name onto these
 * fields, and goals starts at zero.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import com.google.gson.annotations.SerializedName

data class FixturePlayer(
    @SerializedName("id") var playerId: String,
    val teamName: String,
    @SerializedName("imageUrl") val playerImg: String? = null,
    @SerializedName("name") val playerName: String,
    var goals: Int = 0
) {

}
