/*
 * Callback pair for adding a player: success gives back the added player, failure gives a message,
 * and both carry the team flag.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer

interface FetchAddPlayersListener {
    fun onAddPlayersResponse(isTeam1: Boolean, player: FixturePlayer)
    fun onAddPlayersError(isTeam1: Boolean, msg: String)
}
