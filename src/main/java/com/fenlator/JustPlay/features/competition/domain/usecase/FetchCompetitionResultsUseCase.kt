/*
 * Use case contract for loading one league's results by id; the caller supplies only the listener
 * and scope, not a transform.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener

import kotlinx.coroutines.CoroutineScope

interface FetchCompetitionResultsUseCase {

    fun execute(
        id: String,
        responseListener: FetchCompetitionResultsListener,
        lifeCycleScope: CoroutineScope
    )
}
