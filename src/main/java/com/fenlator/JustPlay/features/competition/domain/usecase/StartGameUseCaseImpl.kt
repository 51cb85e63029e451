/*
 * Delegates the game start to the referee repository, forwarding every argument unchanged; the
 * listener gets the outcome from that repository, not from this class.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import kotlinx.coroutines.CoroutineScope

class StartGameUseCaseImpl(private val refereeRepository: RefereeRepository): StartGameUseCase {

    override fun execute(fixtureId: String, leageName: String, didEnd: Boolean, live: Boolean, listener: FetchGameStatusListner, coroutineScope: CoroutineScope) {
        refereeRepository.startGame(fixtureId, leageName, didEnd, live, listener, coroutineScope)
    }
}
