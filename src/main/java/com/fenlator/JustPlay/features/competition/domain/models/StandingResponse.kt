/*
 * Pairs a list of standing entries with an integer total.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class StandingResponse(
    val standings: List<StandingApiData>,
    val total: Int
)
