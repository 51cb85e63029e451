/*
 * Describes a team by name and image URL; players defaults to empty and leagues to null.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class Team(
    val imageUrl: String,
    val leagues: List<String>? = null,
    val name: String,
    val players: List<FixturePlayer>? = emptyList()
)
