/*
 * Adds a fixture player by forwarding every argument unchanged to
 * RefereeRepository.addFixturePlayer. This class holds no state apart from the repository, so the
 * success or error callback and the team flag on it come only from the repository's handling of
 * the listener.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener

import kotlinx.coroutines.CoroutineScope

class AddFixturePlayerUseCaseImpl(private val refereeRepository: RefereeRepository) :
    AddFixturePlayerUseCase {

    override fun execute(
        teamId: String,
        isTeamOneBoolean: Boolean,
        player: FixturePlayer,
        listener: FetchAddPlayersListener,
        coroutineScope: CoroutineScope
    ) {
        // The same listener and scope go straight through, so any callback comes from the
        // repository and not from this class.
        refereeRepository.addFixturePlayer(
            teamId,
            isTeamOneBoolean,
            player,
            listener,
            coroutineScope
        )
    }
}
