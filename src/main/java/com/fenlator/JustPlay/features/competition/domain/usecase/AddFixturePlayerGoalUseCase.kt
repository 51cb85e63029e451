/*
 * Use case contract for recording goals on a fixture, identified by leageName and fixtureId; it
 * returns no result.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import kotlinx.coroutines.CoroutineScope

interface AddFixturePlayerGoalUseCase {
    fun execute(
        leageName: String,
        fixtureId: String,
        goals: Map<String, Any>,
        coroutineScope: CoroutineScope
    )
}
