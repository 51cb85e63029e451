/*
 * Declares the referee actions on a fixture: loading one team's players, adding a player,
 * recording or removing goals, and changing game status. Where a team matters, the Boolean
 * isTeamOneBoolean picks the team, and the matching listener callbacks carry an isTeam1 flag, so
 * one listener can serve both sides. The two goal methods take no listener, so callers get no
 * result from them.
 */
package com.fenlator.JustPlay.features.competition.domain.repository

import com.fenlator.JustPlay.features.competition.data.transform.PlayersTransform
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener

import kotlinx.coroutines.CoroutineScope

interface RefereeRepository {

    /**
     * Takes the whole Fixture plus a team flag rather than a team id, together with a
     * PlayersTransform for shaping the player list.
     */
    fun fetchTeamPlayers(
        fixture: Fixture,
        isTeamOneBoolean: Boolean,
        listener: FetchTeamPlayersListener,
        transform: PlayersTransform,
        coroutineScope: CoroutineScope
    )

    /**
     * Identifies the team both by teamId and by the team flag; the listener gets either the added
     * player or an error message.
     */
    fun addFixturePlayer(
        teamId: String,
        isTeamOneBoolean: Boolean,
        player: FixturePlayer,
        listener: FetchAddPlayersListener,
        coroutineScope: CoroutineScope
    )

    /**
     * goals is an untyped Map<String, Any> whose keys this contract does not fix; the fixture is
     * addressed by leageName and fixtureId.
     */
    fun addFixturePlayerGoal(
        leageName: String,
        fixtureId: String,
        goals: Map<String, Any>,
        coroutineScope: CoroutineScope
    )

    /**
     * didEnd and live are passed as two separate flags; the outcome reaches the listener as a
     * single isStatusChange boolean.
     */
    fun startGame(
        fixtureId: String,
        leageName: String,
        didEnd: Boolean,
        live: Boolean,
        listener: FetchGameStatusListner,
        coroutineScope: CoroutineScope
    )

    /**
     * Unlike the add call, this takes the FixturePlayer and no leageName.
     */
    fun removeFixturePlayerGoal(
        fixtureId: String,
        player: FixturePlayer,
        goals: Map<String, Any>,
        coroutineScope: CoroutineScope
    )
}
