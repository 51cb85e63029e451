/*
 * Carries out goal removal by passing the fixture id, player and goal map to the referee
 * repository, which does the work within the given coroutine scope.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import kotlinx.coroutines.CoroutineScope

class RemoveFixturePlayerGoalUseCaseImpl(private val refereeRepository: RefereeRepository): RemoveFixturePlayerGoalUseCase {

    override fun execute(fixtureId: String, player: FixturePlayer, goals: Map<String, Any?>, coroutineScope: CoroutineScope) {
        // The cast only changes the static type, so entries holding null still reach the
        // repository as they are.
        refereeRepository.removeFixturePlayerGoal(fixtureId, player, goals as Map<String, Any>, coroutineScope)
    }
}
