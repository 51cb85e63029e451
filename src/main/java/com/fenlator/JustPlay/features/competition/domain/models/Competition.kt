/*
 * Holds one competition's name and description plus optional fixture, result, table, team and
 * top-scorer lists, each null until assigned; results reuse Fixture.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class Competition(
    val id: String,
    val name: String,
    val description: String,
    var fixtures: List<Fixture>? = null,
    var results: List<Fixture>? = null,
    var tables: List<Standing>? = null,
    var teams: List<String>? = null,
    var topScorer: List<TopScorer>? = null
) : Serializable
