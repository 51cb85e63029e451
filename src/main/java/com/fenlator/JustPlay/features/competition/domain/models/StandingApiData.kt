/*
 * Holds one standing entry with its team row in team; every field defaults to null, so any subset
 * may be given.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class StandingApiData(
    val _id: String? = null,
    val name: String? = null,
    val createdAt: Long? = null,
    val description: String? = null,
    val leagueId: String? = null,
    val leagueName: String? = null,
    val team: CompetitionStandingRow? = null,
    val updatedAt: Long? = null
)
