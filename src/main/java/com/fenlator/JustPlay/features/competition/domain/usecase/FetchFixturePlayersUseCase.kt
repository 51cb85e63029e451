/*
 * Use case contract for loading one team's players for a fixture. The team is chosen by a Boolean
 * flag, and the scope parameter is named viewModelScope.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener

import kotlinx.coroutines.CoroutineScope

interface FetchFixturePlayersUseCase {
    fun execute(
        fixture: Fixture,
        isTeamOneBoolean: Boolean,
        listener: FetchTeamPlayersListener,
        viewModelScope: CoroutineScope
    )
}
