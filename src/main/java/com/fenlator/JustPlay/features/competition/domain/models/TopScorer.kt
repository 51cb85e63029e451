/*
 * Groups one division's id and name with its top scorer entries.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class TopScorer(
    val divisionId: String,
    val divisionName: String,
    val divisionTopScorer: List<TopScorerData>
)
