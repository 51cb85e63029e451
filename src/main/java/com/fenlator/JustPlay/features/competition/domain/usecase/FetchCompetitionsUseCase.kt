/*
 * Use case contract for loading every league at once; it takes no id, only a listener and a scope.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners

import kotlinx.coroutines.CoroutineScope

interface FetchCompetitionsUseCase {
    fun execute(responseListener: FetchCompetitionsListeners, lifeCycleScope: CoroutineScope)
}
