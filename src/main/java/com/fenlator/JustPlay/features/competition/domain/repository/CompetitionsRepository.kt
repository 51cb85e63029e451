/*
 * Declares the league data contract: one call lists all leagues, and four calls each query one
 * league by an id string for its standings, top scorers, fixtures or results. No method returns a
 * value, so results can only come back through the listener argument. Every call also takes a
 * transform object of a type that matches its data and the caller's coroutine scope. The use case
 * classes supply the transform from their own constructors, so callers of those classes pass only
 * an id, a listener and a scope.
 */
package com.fenlator.JustPlay.features.competition.domain.repository

import com.fenlator.JustPlay.features.competition.data.transform.LeagueFixturesTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueStandingsTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTopScorerTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTransform
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners

import kotlinx.coroutines.CoroutineScope

interface CompetitionsRepository {
    /**
     * Takes no id, so it covers every league at once; the listener receives a
     * List<LeagueResponse>.
     */
    fun fetchCompetitions(
        responseListener: FetchCompetitionsListeners,
        transform: LeagueTransform,
        lifeCycleScope: CoroutineScope
    )

    /**
     * The listener has only a success callback with List<Standing>, so this contract defines no
     * error path.
     */
    fun fetchCompetitionStandings(
        id: String,
        responseListener: FetchCompetitionStandingsListener,
        transform: LeagueStandingsTransform,
        lifeCycleScope: CoroutineScope
    )

    /**
     * The listener receives a List<TopScorer>, so several scorers can be reported, not just one.
     */
    fun fetchCompetitionTopScorer(
        id: String,
        responseListener: FetchCompetitionTopScorerListener,
        transform: LeagueTopScorerTransform,
        lifeCycleScope: CoroutineScope
    )

    /**
     * The id chooses the league; the fixtures arrive as List<Fixture> through a listener that has
     * no error callback.
     */
    fun fetchCompetitionFixtures(
        id: String,
        responseListener: FetchCompetitionFixturesListener,
        transform: LeagueFixturesTransform,
        lifeCycleScope: CoroutineScope
    )

    /**
     * Takes the same LeagueFixturesTransform type as fetchCompetitionFixtures, and its listener
     * also receives List<Fixture>, so results come back in the fixture model.
     */
    fun fetchCompetitionResults(
        id: String,
        responseListener: FetchCompetitionResultsListener,
        transform: LeagueFixturesTransform,
        lifeCycleScope: CoroutineScope
    )
}
