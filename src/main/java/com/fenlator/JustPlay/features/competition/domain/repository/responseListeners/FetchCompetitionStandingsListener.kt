/*
 * Receives a league's standings as one list; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.Standing

interface FetchCompetitionStandingsListener {
    fun onFirebaseStandingsResponse(standings: List<Standing>)
}
