/*
 * League of a top-scorer entry; Gson maps the JSON keys "id" and "name" onto leagueId and
 * leagueName.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import com.google.gson.annotations.SerializedName

data class TopScorerLeague(
    @SerializedName("id")
    var leagueId: String,
    @SerializedName("name")
    val leagueName: String,
)
