/*
 * Pairs a list of fixtures with the total count that arrives beside it.
 */
package com.fenlator.JustPlay.features.competition.domain.models

data class FixtureResponse(
    val fixtures: List<Fixture>,
    val total: Int
)
