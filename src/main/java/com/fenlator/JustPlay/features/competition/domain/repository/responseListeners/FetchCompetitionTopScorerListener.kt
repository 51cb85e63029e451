/*
 * Receives a league's top scorers as one list; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

import com.fenlator.JustPlay.features.competition.domain.models.TopScorer

interface FetchCompetitionTopScorerListener {
    fun onFirebaseTopScorerResponse(topScorer: List<TopScorer>)
}
