package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.Fixture

/**
 * Results arrive as a single list of fixtures, and no error callback exists.
 */
interface FetchCompetitionResultsListener {
    fun onFirebaseResultsResponse(results: List<Fixture>)
}
