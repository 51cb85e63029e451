/*
 * Use case contract for loading one league's top scorers by id; the caller supplies only the
 * listener and scope, not a transform.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener

import kotlinx.coroutines.CoroutineScope

interface FetchCompetitionTopScorerUseCase {
    fun execute(
        id: String,
        responseListener: FetchCompetitionTopScorerListener,
        lifeCycleScope: CoroutineScope
    )
}
