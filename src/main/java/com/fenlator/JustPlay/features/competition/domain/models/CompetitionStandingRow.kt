/*
 * Models one team's row in a competition table; Gson maps the JSON keys loses, id, imageUrl and
 * name onto the renamed properties.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only goalsDifference and matchesPlayed lack defaults. matchDaysPlayed sits in the body, so
 * equals, copy and toString ignore it, and reading it needs draws, losses and wins non-null; e.g.
 * 3 wins, 2 draws, 1 loss gives 6.
 */
data class CompetitionStandingRow(
    val draws: Int ?= null,
    val goalsAgainst: Int?= null,
    val goalsFor: Int?= null,
    @SerializedName("loses") val losses: Int?= null,
    val points: Int?= null,
    var position: Int?= null,
    @SerializedName("id") val teamId: String?= null,
    @SerializedName("imageUrl") val teamImgUrl: String?= "",
    @SerializedName("name") val teamName: String?= null,
    val wins: Int?= null,
    val goalsDifference: Int,
    val matchesPlayed: Int,
):Serializable{
    // Always derived from draws, losses and wins; the stored value is never read
    var matchDaysPlayed: Int? = null
        get() = draws!! + losses!! + wins!!
}
