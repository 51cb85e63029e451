/*
 * Receives goal changes from FixturePlayersAdapter after it has updated the player's count in
 * place, along with that adapter's team name.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer

interface TeamGoalListener{

    fun onGoalScore(teamName: String, player: FixturePlayer)

    fun onGoalRemove(teamName: String, player: FixturePlayer)

}
