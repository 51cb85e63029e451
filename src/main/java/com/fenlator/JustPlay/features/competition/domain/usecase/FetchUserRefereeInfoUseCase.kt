/*
 * Use case contract for checking, within a coroutine scope, whether the current user referees a
 * league; the answer arrives through the listener.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener
import kotlinx.coroutines.CoroutineScope

interface FetchUserRefereeInfoUseCase {
    fun execute(leagueId: String, listener: FetchUserRefereeInfoListener, lifeCycleScope: CoroutineScope)
}
