/*
 * A scoring player with a goal count and a team; Gson reads the JSON keys "id", "imageUrl" and
 * "name" into the renamed fields.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import com.google.gson.annotations.SerializedName

data class TopScorerPlayer(
    @SerializedName("id")
    var playerId: String,
    @SerializedName("imageUrl")
    val playerImg: String? = null,
    @SerializedName("name")
    val playerName: String,
    var goals: Int = 0,
    var team: TopScorerPlayerTeam
)
