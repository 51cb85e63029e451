/*
 * Declares the suspend HTTP calls that Retrofit implements against the base URL, covering leagues,
 * fixtures, referees, standings, goal events, teams, players, share links, promo codes and
 * payments. Each call returns a Response wrapping BaseResponse, so callers check both the HTTP
 * result and the status code. Request bodies come from createJsonRequestBody.
 */
package com.fenlator.JustPlay.network

import com.google.gson.JsonObject
import com.fenlator.JustPlay.features.competition.domain.models.FixtureResponse
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.LeagueResponse
import com.fenlator.JustPlay.features.competition.domain.models.StandingResponse
import com.fenlator.JustPlay.features.competition.domain.models.TopScorerResponse
import com.fenlator.JustPlay.models.BaseResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RetrofitClientService {

    // Generic event apis..
    @GET(ApiEndPoints.LEAGUES + ApiEndPoints.API_VERSION)
    suspend fun getLeaguesListAsync(@QueryMap paramsMap: Map<String, String>): Response<BaseResponse<List<LeagueResponse>>>

    /**
     * Builds a URL such as leagues/42?apiVersion=1.1&usedFor=x; a null leaguesId makes Retrofit
     * throw instead of sending the request.
     */
    @GET(ApiEndPoints.LEAGUES + "/{leaguesId}" + ApiEndPoints.API_VERSION)
    suspend fun getLeaguesDetails(
        @Path("leaguesId") leaguesId: String?,
        @Query("usedFor") usedFor: String
    ): Response<BaseResponse<League>>

    /**
     * Fixtures are looked up under the league path, for example
     * fixtures/leagues/42?apiVersion=1.1&show=all.
     */
    @GET(ApiEndPoints.FIXTURES + "/" + ApiEndPoints.LEAGUES + "/{leaguesId}" + ApiEndPoints.API_VERSION)
    suspend fun getLeaguesDataListAsync(
        @Path("leaguesId") leaguesId: String?,
        @Query("show") show: String
    ): Response<BaseResponse<FixtureResponse>>

    @GET(ApiEndPoints.REFEREES + "/{uId}" + ApiEndPoints.API_VERSION)
    suspend fun getRefereeStatusAsync(
        @Path("uId") uId: String?,
        @Query("leagueId") leaguesId: String?
    ): Response<BaseResponse<JsonObject>>

    @GET(ApiEndPoints.STANDINGS + ApiEndPoints.API_VERSION)
    suspend fun getLeaguesStandingsListAsync(@Query("leagueId") leaguesId: String?): Response<BaseResponse<StandingResponse>>

    /**
     * The limit is sent as a query value, as in leagues/42/stats?apiVersion=1.1&limit=5.
     */
    @GET(ApiEndPoints.LEAGUES + "/{leaguesId}" + "/stats" + ApiEndPoints.API_VERSION)
    suspend fun getLeaguesTopScorerListAsync(
        @Path("leaguesId") leaguesId: String?,
        @Query("limit") limit: Int
    ): Response<BaseResponse<TopScorerResponse>>

    /**
     * Sends the JSON body as a PATCH to a single fixture.
     */
    @PATCH(ApiEndPoints.FIXTURES + "/{fixtureId}" + ApiEndPoints.API_VERSION)
    suspend fun updateGameStatusAsync(@Path("fixtureId") fixtureId: String?, @Body params: RequestBody): Response<BaseResponse<JsonObject>>

    /**
     * The method value fills the path segment between goals and the fixture id, so one declaration
     * serves every goal operation the caller names.
     */
    @PATCH(ApiEndPoints.EVENTS + "/goals/" + "{method}/{fixtureId}" + ApiEndPoints.API_VERSION)
    suspend fun updateGoalAsync(@Path("method") method: String?, @Path("fixtureId") fixtureId: String?, @Body params: RequestBody): Response<BaseResponse<JsonObject>>

    @GET(ApiEndPoints.TEAMS + "/{teamId}" + ApiEndPoints.API_VERSION)
    suspend fun getTeamPlayerAsync(@Path("teamId") teamId: String?): Response<BaseResponse<JsonObject>>

    @POST(ApiEndPoints.PLAYERS + ApiEndPoints.API_VERSION)
    suspend fun addPlayers(@Body params: RequestBody): Response<BaseResponse<JsonObject>>

    /**
     * The data field carries the shortened link as a plain string.
     */
    @POST(ApiEndPoints.LEAGUES + "/{leaguesId}" + "/shorten-url" + ApiEndPoints.API_VERSION)
    suspend fun getShortShareUrl(@Path("leaguesId") leaguesId: String?): Response<BaseResponse<String>>

    /**
     * Uses a string template, which yields the same constant path as the concatenation used
     * elsewhere.
     */
    @POST("${ApiEndPoints.LEAGUES}/{leaguesId}/promocodes/validate${ApiEndPoints.API_VERSION}")
    suspend fun validPromoCode(
        @Path("leaguesId") leaguesId: String?,
        @Body params: RequestBody
    ): Response<BaseResponse<JsonObject>>

    /**
     * Returns the payment link as a string inside the envelope.
     */
    @POST(ApiEndPoints.PAYMENT + ApiEndPoints.API_VERSION)
    suspend fun getPaymentUrl(@Body params: RequestBody): Response<BaseResponse<String>>

}
