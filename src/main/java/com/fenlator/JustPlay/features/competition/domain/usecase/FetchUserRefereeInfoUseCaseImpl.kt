/*
 * Implements the referee check by handing the league id, listener and scope straight to the user
 * repository; it adds no logic of its own, so results and errors come only from that repository.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.UserRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener
import kotlinx.coroutines.CoroutineScope

class FetchUserRefereeInfoUseCaseImpl(private val repository: UserRepository): FetchUserRefereeInfoUseCase {

    override fun execute(leagueId: String, listener: FetchUserRefereeInfoListener, lifeCycleScope: CoroutineScope) {
        repository.isCurrentUserReferee(leagueId, listener = listener, lifeCycleScope = lifeCycleScope)
    }
}
