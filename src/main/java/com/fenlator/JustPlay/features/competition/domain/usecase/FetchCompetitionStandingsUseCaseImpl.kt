/*
 * Loads a league's standings by pairing the caller's id, listener and scope with a
 * LeagueStandingsTransform fixed at construction.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.LeagueStandingsTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener

import kotlinx.coroutines.CoroutineScope

class FetchCompetitionStandingsUseCaseImpl(
    private val repository: CompetitionsRepository,
    private val transformer: LeagueStandingsTransform
) : FetchCompetitionStandingsUseCase {

    override fun execute(
        id: String,
        responseListener: FetchCompetitionStandingsListener,
        lifeCycleScope: CoroutineScope
    ) {
        // The constructor's transformer fills the repository's transform parameter; any reply
        // reaches the listener from the repository, not from this class.
        repository.fetchCompetitionStandings(id, responseListener, transformer, lifeCycleScope)
    }
}
