/*
 * Receives a league's fixtures as one list; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.Fixture

interface FetchCompetitionFixturesListener {
    fun onFirebaseFixturesResponse(fixtures: List<Fixture>)
}
