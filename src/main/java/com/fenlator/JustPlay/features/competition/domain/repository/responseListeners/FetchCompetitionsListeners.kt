/*
 * Receives every league as one list; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.LeagueResponse

interface FetchCompetitionsListeners {
    fun onFirebaseResponse(leagues: List<LeagueResponse>)
}
