/*
 * Receives one team's fixture players, with a flag telling which team the list belongs to.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer

interface FetchTeamPlayersListener {
    fun onTeamPlayersResponse(isTeam1: Boolean, players: List<FixturePlayer>)
}
