/*
 * Use case contract for removing a player's goal from a fixture, given the goal data and a scope.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import kotlinx.coroutines.CoroutineScope

interface RemoveFixturePlayerGoalUseCase {
    fun execute(fixtureId: String, player: FixturePlayer, goals: Map<String, Any?>, coroutineScope: CoroutineScope)
}
