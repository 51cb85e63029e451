/*
 * Loads a league's top scorers by pairing the caller's id, listener and scope with a
 * LeagueTopScorerTransform fixed at construction.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.LeagueTopScorerTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener

import kotlinx.coroutines.CoroutineScope

class FetchCompetitionTopScorerUseCaseImpl(
    private val repository: CompetitionsRepository,
    private val transformer: LeagueTopScorerTransform

) : FetchCompetitionTopScorerUseCase {

    override fun execute(
        id: String,
        responseListener: FetchCompetitionTopScorerListener,
        lifeCycleScope: CoroutineScope
    ) {
        // The constructor's transformer fills the repository's transform parameter; any reply
        // reaches the listener from the repository, not from this class.
        repository.fetchCompetitionTopScorer(id, responseListener, transformer, lifeCycleScope)
    }
}
