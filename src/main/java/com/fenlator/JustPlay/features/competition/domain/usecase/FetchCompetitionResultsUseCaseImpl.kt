/*
 * Loads a league's results through CompetitionsRepository.fetchCompetitionResults. It uses the
 * same LeagueFixturesTransform type as the fixtures use case, so results and fixtures share one
 * data shape.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.LeagueFixturesTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener

import kotlinx.coroutines.CoroutineScope

class FetchCompetitionResultsUseCaseImpl(
    private val repository: CompetitionsRepository,
    private val transformer: LeagueFixturesTransform
) : FetchCompetitionResultsUseCase {

    override fun execute(
        id: String,
        responseListener: FetchCompetitionResultsListener,
        lifeCycleScope: CoroutineScope
    ) {
        // The constructor's transformer fills the repository's transform parameter; the id,
        // listener and scope pass through unchanged.
        repository.fetchCompetitionResults(id, responseListener, transformer, lifeCycleScope)
    }
}
