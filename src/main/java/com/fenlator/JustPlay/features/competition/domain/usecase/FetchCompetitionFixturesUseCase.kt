/*
 * Use case contract for loading one league's fixtures by id; the caller supplies only the listener
 * and scope, not a transform.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener

import kotlinx.coroutines.CoroutineScope

interface FetchCompetitionFixturesUseCase {
    fun execute(
        id: String,
        responseListener: FetchCompetitionFixturesListener,
        lifeCycleScope: CoroutineScope
    )
}
