/*
 * Loads one team's players by forwarding the fixture, team flag, listener and scope to
 * RefereeRepository.fetchTeamPlayers, together with the PlayersTransform it was built with. The
 * listener's callback carries an isTeam1 flag, so a single listener can take the replies for both
 * teams.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.PlayersTransform
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener

import kotlinx.coroutines.CoroutineScope

class FetchFixturePlayersUseCaseImpl(
    private val refereeRepository: RefereeRepository,
    private val transformer: PlayersTransform
) : FetchFixturePlayersUseCase {

    override fun execute(
        fixture: Fixture,
        isTeamOneBoolean: Boolean,
        listener: FetchTeamPlayersListener,
        viewModelScope: CoroutineScope
    ) {
        // viewModelScope is passed as the repository's coroutineScope argument, and transformer
        // fills the transform parameter, which the use case interface leaves out.
        refereeRepository.fetchTeamPlayers(
            fixture,
            isTeamOneBoolean,
            listener,
            transformer,
            viewModelScope
        )
    }

}
