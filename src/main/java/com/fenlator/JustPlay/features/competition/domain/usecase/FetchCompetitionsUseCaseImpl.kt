/*
 * Loads the full league list through CompetitionsRepository.fetchCompetitions, adding the
 * LeagueTransform it was built with.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.LeagueTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners

import kotlinx.coroutines.CoroutineScope

class FetchCompetitionsUseCaseImpl(
    private val repository: CompetitionsRepository,
    private val transformer: LeagueTransform

) : FetchCompetitionsUseCase {

    override fun execute(
        responseListener: FetchCompetitionsListeners,
        lifeCycleScope: CoroutineScope
    ) {
        // No id is passed here, so this call covers every league, and each call through one
        // instance uses the same transformer.
        repository.fetchCompetitions(responseListener, transformer, lifeCycleScope)
    }
}
