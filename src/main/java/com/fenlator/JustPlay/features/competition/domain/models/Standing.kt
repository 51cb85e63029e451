/*
 * Groups one division's id and name with its list of standing entries.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class Standing(
    val divisionId: String,
    val divisionName: String,
    val divisionStanding: List<StandingApiData>
)
