package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.Fixture

/**
 * The parameter is named standings, but it holds Fixture results.
 */
interface FetchCompetitionResultsListener {
    fun onFirebaseResultsResponse(standings: List<Fixture>)
}
