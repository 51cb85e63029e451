/*
 * Forwards each referee action on a fixture to its matching use case, adding only this ViewModel's
 * viewModelScope as the last argument, so any coroutine a use case starts there is cancelled when
 * the ViewModel is cleared. Player fetches, player additions and game-state changes report back
 * through a listener the caller supplies. Goal additions and removals take no listener and return
 * nothing to the caller.
 */
package com.fenlator.JustPlay.features.competition.view.referee

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerGoalUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.AddFixturePlayerUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchFixturePlayersUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.RemoveFixturePlayerGoalUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.StartGameUseCase

/**
 * Holds no state of its own: the five use cases come in through the constructor, and each one is
 * called from exactly one method below.
 */
class RefereeViewModel(
    private val fetchFixturePlayersUseCase: FetchFixturePlayersUseCase,
    private val addFixturePlayerUseCase: AddFixturePlayerUseCase,
    private val addFixturePlayerGoalUseCase: AddFixturePlayerGoalUseCase,
    private val removeFixturePlayerGoalUseCase: RemoveFixturePlayerGoalUseCase,
    private val startGameUseCase: StartGameUseCase) : ViewModel() {

    fun fetchFixturePlayers(fixture: Fixture, isTeamOneBoolean: Boolean, listener: FetchTeamPlayersListener){
        fetchFixturePlayersUseCase.execute(fixture,isTeamOneBoolean, listener, viewModelScope)
    }

    fun addFixturePlayer(teamId: String, isTeamOneBoolean: Boolean, player: FixturePlayer, listener: FetchAddPlayersListener) {
        addFixturePlayerUseCase.execute(teamId, isTeamOneBoolean, player, listener, viewModelScope)
    }

    /**
     * Takes the league name before the fixture id, which is the reverse of startGame, so callers
     * must keep each method's own argument order.
     */
    fun addFixturePlayerGoal(leageName:String, fixtureId: String, goals: Map<String, Any>){
        addFixturePlayerGoalUseCase.execute(leageName,fixtureId, goals, viewModelScope)
    }

    fun removeFixturePlayergoal(fixtureId: String, player: FixturePlayer, goals: Map<String, Any>){
        removeFixturePlayerGoalUseCase.execute(fixtureId, player, goals, viewModelScope)
    }

    fun startGame(fixtureId: String,leageName: String, didEnd: Boolean, live: Boolean, listener: FetchGameStatusListner) {
        startGameUseCase.execute(fixtureId,leageName,didEnd,live,listener,viewModelScope)
    }

}
