/*
 * Team of a top scorer; Gson maps the JSON keys "id", "imageUrl" and "name" onto teamId, teamImg
 * and teamName.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import com.google.gson.annotations.SerializedName

data class TopScorerPlayerTeam(
    @SerializedName("id")
    var teamId: String,
    @SerializedName("imageUrl")
    val teamImg: String? = null,
    @SerializedName("name")
    val teamName: String,
)
