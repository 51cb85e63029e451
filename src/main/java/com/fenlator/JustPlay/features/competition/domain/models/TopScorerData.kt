/*
 * One top-scorer entry, linking a scoring player to a league, with creation and update timestamps.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class TopScorerData (
    val _id: String? = null,
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val player: TopScorerPlayer? = null,
    val league: TopScorerLeague? = null
)
