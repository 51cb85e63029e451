/*
 * Loads a league's fixtures by pairing the caller's id, listener and scope with a
 * LeagueFixturesTransform fixed at construction. Every call through one instance uses that same
 * transform.
 */
package com.fenlator.JustPlay.features.competition.domain.usecase

import com.fenlator.JustPlay.features.competition.data.transform.LeagueFixturesTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener

import kotlinx.coroutines.CoroutineScope

class FetchCompetitionFixturesUseCaseImpl(
    private val repository: CompetitionsRepository,
    private val transformer: LeagueFixturesTransform

) : FetchCompetitionFixturesUseCase {

    override fun execute(
        id: String,
        responseListener: FetchCompetitionFixturesListener,
        lifeCycleScope: CoroutineScope
    ) {
        // The constructor's transformer fills the repository's transform parameter, which the use
        // case interface leaves out.
        repository.fetchCompetitionFixtures(id, responseListener, transformer, lifeCycleScope)
    }
}
