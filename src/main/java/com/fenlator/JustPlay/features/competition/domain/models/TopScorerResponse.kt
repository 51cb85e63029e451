/*
 * Wraps a list of top-scorer entries together with an integer total.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class TopScorerResponse(
    val stats: List<TopScorerData>,
    val total: Int
)
