/*
 * Use case contract for changing a fixture's game state from its end and live flags, reporting the
 * resulting status through a listener.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import kotlinx.coroutines.CoroutineScope

interface StartGameUseCase {
    fun execute(fixtureId: String, leageName: String, didEnd: Boolean, live: Boolean, listener: FetchGameStatusListner, coroutineScope: CoroutineScope)
}
