/*
 * Records goals by handing its arguments straight to the RefereeRepository. There is no listener,
 * so the caller learns nothing back from this path.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository

import kotlinx.coroutines.CoroutineScope

class AddFixturePlayerGoalUseCaseImpl(private val refereeRepository: RefereeRepository) :
    AddFixturePlayerGoalUseCase {

    override fun execute(
        leageName: String,
        fixtureId: String,
        goals: Map<String, Any>,
        coroutineScope: CoroutineScope
    ) {
        // The arguments are passed in the same order and unchanged; this class adds no checks on
        // the goals map.
        refereeRepository.addFixturePlayerGoal(
            leageName,
            fixtureId,
            goals,
            coroutineScope
        )
    }
}
