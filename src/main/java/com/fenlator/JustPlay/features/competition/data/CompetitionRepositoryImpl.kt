/*
 * Fetches league data from a Retrofit service and hands it back through listener callbacks, with
 * one coroutine per request. Each method builds its request and launches in the scope it is given.
 * Inside, it gets the service from NetworkModule and reads the response body. For fixtures,
 * results, standings and top scorers it converts the data with the supplied transform before
 * calling the listener. League lists also read the city and current user from AppDataSingleton.
 */
package com.fenlator.JustPlay.features.competition.data

import com.fenlator.JustPlay.AppDataSingleton
import com.fenlator.JustPlay.features.competition.data.transform.LeagueFixturesTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueStandingsTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTopScorerTransform
import com.fenlator.JustPlay.features.competition.data.transform.LeagueTransform
import com.fenlator.JustPlay.features.competition.domain.repository.CompetitionsRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionFixturesListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionResultsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionStandingsListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionTopScorerListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners
import com.fenlator.JustPlay.network.NetworkModule
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every fetch runs in the caller's scope, so cancelling that scope also drops the request and its
 * callback. A listener is called only when the response has a body with non-null data. Otherwise,
 * and when the request fails (offline, timeout), nothing is reported.
 */
class CompetitionRepositoryImpl: CompetitionsRepository{

    override fun fetchCompetitions(responseListener: FetchCompetitionsListeners,transform: LeagueTransform, lifeCycleScope: CoroutineScope) {
        val city = AppDataSingleton.appData.city
        // The parameters are read when the method is called, not when the coroutine runs, so a
        // later city or user change does not alter this request.
        val params = HashMap<String, String>()
        params["cityNameId"] = city.name
        // userId is added only when a user is cached; with none, the map holds just cityNameId.
        AppDataSingleton.appData.currentUserDataCache.currentUser?.let { params["userId"] = it.uid }
        lifeCycleScope.launch {
            val apiService = NetworkModule.provideRetrofitClientService()
            // Only IOException is caught, and return@launch ends this coroutine without a
            // callback. Any other exception escapes to the scope.
            val apiResponse = try { apiService.getLeaguesListAsync(params).body() } catch (e: IOException) { return@launch }
           // The league data goes to the listener as received, with no conversion step.
           apiResponse?.data?.let { responseListener.onFirebaseResponse(it) }
        }
    }

    override fun fetchCompetitionFixtures(id:String, responseListener: FetchCompetitionFixturesListener,transform: LeagueFixturesTransform,lifeCycleScope: CoroutineScope) {
        lifeCycleScope.launch {
            val apiService = NetworkModule.provideRetrofitClientService()
            // Fixtures and results use the same call and differ only by the second argument:
            // "schedules" here and "results" in fetchCompetitionResults.
            val apiResponse = try { apiService.getLeaguesDataListAsync(id, "schedules").body() } catch (e: IOException) { return@launch }
            // The transform runs inside the coroutine before the callback, so the listener gets
            // converted fixtures rather than the raw response data.
            apiResponse?.data?.let { responseListener.onFirebaseFixturesResponse(transform.firebaseFixtureResponseToListOfFixtures(it)) }
        }
    }

    override fun fetchCompetitionStandings(id:String, responseListener:FetchCompetitionStandingsListener,transform: LeagueStandingsTransform,lifeCycleScope: CoroutineScope) {
        lifeCycleScope.launch {
            val apiService = NetworkModule.provideRetrofitClientService()
            // Standings need only the league id, with no extra segment or count.
            val apiResponse = try { apiService.getLeaguesStandingsListAsync(id).body() } catch (e: IOException) { return@launch }
            apiResponse?.data?.let { responseListener.onFirebaseStandingsResponse(transform.firebaseStandingsResponseToListOfStandings(it)) }
        }
    }

    override fun fetchCompetitionResults(id: String, responseListener:FetchCompetitionResultsListener,transform: LeagueFixturesTransform,lifeCycleScope: CoroutineScope) {
        lifeCycleScope.launch {
            val apiService = NetworkModule.provideRetrofitClientService()
            val apiResponse = try { apiService.getLeaguesDataListAsync(id, "results").body() } catch (e: IOException) { return@launch }
            // Results reuse the fixture conversion, so this listener receives the same fixture
            // list type as fetchCompetitionFixtures, through onFirebaseResultsResponse.
            apiResponse?.data?.let { responseListener.onFirebaseResultsResponse(transform.firebaseFixtureResponseToListOfFixtures(it)) }
        }
    }

    override fun fetchCompetitionTopScorer(id: String, responseListener:FetchCompetitionTopScorerListener,transform: LeagueTopScorerTransform,lifeCycleScope: CoroutineScope) {
        lifeCycleScope.launch {
            val apiService = NetworkModule.provideRetrofitClientService()
            // The id is sent with a fixed 10 as the second argument, so every caller makes the
            // same request for a given league.
            val apiResponse = try { apiService.getLeaguesTopScorerListAsync(id,10).body() } catch (e: IOException) { return@launch }
            apiResponse?.data?.let { responseListener.onFirebaseTopScorerResponse(transform.firebaseTopScorerResponseToListOfTopScorers(it)) }
        }
    }

}
