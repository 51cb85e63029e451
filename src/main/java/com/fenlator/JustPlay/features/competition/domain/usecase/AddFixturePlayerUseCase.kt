/*
 * Use case contract for adding a player to one team of a fixture. The result comes back through
 * FetchAddPlayersListener, either the added player or an error message, and each callback carries
 * the team flag.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener

import kotlinx.coroutines.CoroutineScope

interface AddFixturePlayerUseCase {
    fun execute(
        teamId: String,
        isTeamOneBoolean: Boolean,
        player: FixturePlayer,
        listener: FetchAddPlayersListener,
        coroutineScope: CoroutineScope
    )
}
