/*
 * Holds one Competition in LiveData and fills it in step by step with fixtures, standings, results
 * and top scorers. initCompetition must run first. Each update method copies the current value
 * with `?.copy`, so while it is still null the update leaves it null and the new list is dropped.
 * The fetch methods only pass an id, the caller's listener and viewModelScope on to a use case.
 * The get methods read the current value and return an empty list when there is nothing to read.
 */
package com.fenlator.JustPlay.features.competition.view.competition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenlator.JustPlay.features.competition.domain.models.Competition
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.Standing
import com.fenlator.JustPlay.features.competition.domain.models.TopScorer
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionFixturesUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionResultsUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionStandingsUseCase
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionTopScorerUseCase

class CompetitionViewModel(private val fetchCompetitionFixturesUseCase: FetchCompetitionFixturesUseCase,
                           private val fetchCompetitionStandingsUseCase: FetchCompetitionStandingsUseCase,
                           private val fetchCompetitionResultsUseCase: FetchCompetitionResultsUseCase,
                           private val fetchCompetitionTopScorerUseCase: FetchCompetitionTopScorerUseCase) : ViewModel() {
    /**
     * Gets any Throwable caught while the competition is built or copied. Every writer here sets
     * `.value` directly, so these methods must be called on the main thread.
     */
    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error
    private val _competition = MutableLiveData<Competition?>()
    val competition: LiveData<Competition?> = _competition

    fun initCompetition(league: League) {
        try {
            // Replaces any earlier competition, so lists stored before this call are lost and the
            // new value starts with only id, name and description.
            _competition.value = Competition(
                league.id,
                league.name,
                league.description
            )
        } catch (e: Throwable) {
            _error.value = e
        }
    }

    fun updateCompetitionFixtures(fixtures: List<Fixture>) {
        try {
            // Fixtures are stored earliest first. For example, dates 3, 1, 2 become 1, 2, 3.
            _competition.value = competition.value?.copy(
                fixtures = fixtures.sortedBy { it.date }
            )
        } catch (e: Throwable) {
            _error.value = e
        }
    }

    fun updateCompetitionTables(standings: List<Standing>) {
        try {
            // Standings are stored in the order given, with no sorting.
            _competition.value = competition.value?.copy(
                tables = standings
            )
        } catch (e: Throwable) {
            _error.value = e
        }
    }

    fun updateCompetitionResultTables(fixtures: List<Fixture>) {
        try {
            // Results are stored newest first, the reverse of the fixtures order. For example,
            // dates 1, 3, 2 become 3, 2, 1.
            _competition.value = competition.value?.copy(
                results = fixtures.sortedByDescending { it.date }
            )
        } catch (e: Throwable) {
            _error.value = e
        }
    }

    fun updateTopScorerTables(topScorer: List<TopScorer>) {
        try {
            _competition.value = competition.value?.copy(
                topScorer = topScorer
            )
        } catch (e: Throwable) {
            _error.value = e
        }

    }

    fun fetchFixtures(id: String, responseListener: FetchCompetitionFixturesListener) {
        // viewModelScope is handed over so the use case can run its work in this ViewModel's
        // scope. Nothing here stores the returned data itself.
        fetchCompetitionFixturesUseCase.execute(id, responseListener,viewModelScope)
    }

    fun fetchStandings(id: String, responseListener: FetchCompetitionStandingsListener) {
        fetchCompetitionStandingsUseCase.execute(id, responseListener,viewModelScope)
    }

    fun fetchResults(id: String, responseListener: FetchCompetitionResultsListener) {
        fetchCompetitionResultsUseCase.execute(id, responseListener,viewModelScope)
    }

    fun fetchTopScorer(id: String, responseListener: FetchCompetitionTopScorerListener) {
        fetchCompetitionTopScorerUseCase.execute(id, responseListener,viewModelScope)
    }

    /**
     * Returns an empty list before initCompetition as well as when no fixtures are set, so callers
     * cannot tell those cases apart.
     */
    fun getFixtures(): List<Fixture> {
        return competition.value?.fixtures ?: emptyList()
    }

    fun getResults(): List<Fixture> {
        return competition.value?.results ?: emptyList()
    }

    fun getStandings(): List<Standing> {
        return competition.value?.tables ?: emptyList()
    }

    /**
     * Same as reading competition.value, and null until initCompetition runs.
     */
    fun getCompetationValue(): Competition? {
        return competition.value
    }

    fun getTopScorer(): List<TopScorer> {
        return competition.value?.topScorer ?: emptyList()
    }
}
