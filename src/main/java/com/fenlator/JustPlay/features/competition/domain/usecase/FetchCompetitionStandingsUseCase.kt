/*
 * Use case contract for loading one league's standings by id; the caller supplies only the
 * listener and scope, not a transform.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener

import kotlinx.coroutines.CoroutineScope

interface FetchCompetitionStandingsUseCase {
    fun execute(
        id: String,
        responseListener: FetchCompetitionStandingsListener,
        lifeCycleScope: CoroutineScope
    )
}
