/*
 * Sends a referee's actions on a fixture to a remote service through the client that NetworkModule
 * provides: game status changes, fetching a team's players, creating a player, and adding or
 * removing a goal. Each method builds its inputs on the caller's thread and then launches one
 * coroutine that makes the service call. Outcomes come back only through the listener passed to
 * that call. The two goal methods take no listener and report nothing. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.fenlator.JustPlay.features.competition.data

import android.util.Log
import com.fenlator.JustPlay.features.competition.data.transform.PlayersTransform
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.domain.repository.RefereeRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchAddPlayersListener
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchGameStatusListner
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchTeamPlayersListener
import com.fenlator.JustPlay.network.NetworkModule
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Each call builds its request and launches it in the caller's scope, so cancelling that scope
 * stops the request and its callback. A request that fails (offline, timeout) reports nothing,
 * except startGame, which reports false.
 */
class RefereeRepositoryImpl:RefereeRepository {

    /**
     * The listener gets true only when the HTTP status is exactly 200. Any other code, including
     * another 2xx such as 204, gives false, and so does an IOException.
     */
    override fun startGame(fixtureId: String, leageName:String, didEnd: Boolean, live: Boolean, listener: FetchGameStatusListner, coroutineScope: CoroutineScope) {

        // 4 marks a finished game, 1 a started one
        val status = if (didEnd){
            4
        }else{
            1
        }

        val updates: HashMap<String, Any> = HashMap<String, Any>()
        // The body has a single field, so didEnd = true sends {"status": 4}.
        updates["status"] = status

        coroutineScope.launch {
            val requestBody = NetworkModule.createJsonRequestBody(updates)
            val service = NetworkModule.provideRetrofitClientService()
            // An IOException becomes null here so that the listener below is still called. Other
            // exception types are not caught and end the coroutine.
            val result = try { service.updateGameStatusAsync(fixtureId, requestBody) } catch (e: IOException) { null }

            var isSuccess = false
            if (result?.code() == 200){
                isSuccess = true
            }

            listener.onGameStatusResponse(isSuccess)
        }
    }

    override fun fetchTeamPlayers(fixture: Fixture, isTeamOneBoolean: Boolean, listener: FetchTeamPlayersListener, transform: PlayersTransform, coroutineScope: CoroutineScope) {
        // The same flag is passed on to the transform and the listener, so the receiver can tell
        // which side's list arrived.
        var teamId: String = if (isTeamOneBoolean){
            fixture.teamOne.id
        }
        else{
            fixture.teamTwo.id
        }

        coroutineScope.launch {
            val service = NetworkModule.provideRetrofitClientService()
            val result = try { service.getTeamPlayerAsync(teamId) } catch (e: IOException) { return@launch }

            val response = result.body()
            // When the body or its data is null, for example on a non-2xx response, the listener
            // is not called.
            response?.data?.let {
                listener.onTeamPlayersResponse(isTeamOneBoolean, transform.firebaseResponseToListOfPlayers(fixture, it, isTeamOneBoolean = isTeamOneBoolean))
            }
        }
    }

    override fun addFixturePlayer(teamId: String, isTeamOneBoolean: Boolean, player: FixturePlayer, listener: FetchAddPlayersListener, coroutineScope: CoroutineScope) {
        Log.i("TEST", "add player")
        // Only name and teamId come from the arguments; the other fields are always sent with
        // fixed values.
        val playerMap: HashMap<String, Any> = HashMap<String, Any>()
        playerMap["description"] = ""
        playerMap["firebaseId"] = ""
        playerMap["imageUrl"] = ""
        playerMap["name"] = player.playerName
        playerMap["teamId"] = teamId

        coroutineScope.launch {

            val requestBody = NetworkModule.createJsonRequestBody(playerMap)
            val service = NetworkModule.provideRetrofitClientService()
            val result = try { service.addPlayers(requestBody) } catch (e: IOException) { return@launch }

            val response = result.body()
            response?.data?.let {
                // This writes the server-assigned "_id" into the caller's own player object before
                // that same object is handed to the listener.
                player.playerId = it.get("_id").asString
                listener.onAddPlayersResponse(isTeamOneBoolean, player)
            }

            // This is checked separately from the success branch. The error body is parsed as
            // JSON, and its "responseMessage" field is passed on; a body that is not JSON or lacks
            // that field passes on the HTTP status message instead.
            if (result.errorBody() != null){
                val response = result.errorBody()?.string()
                listener.onAddPlayersError(isTeamOneBoolean, try { JSONObject(response).get("responseMessage").toString() } catch (e: JSONException) { result.message() })
            }
        }
    }

    override fun removeFixturePlayerGoal(fixtureId: String, player: FixturePlayer, goals: Map<String, Any>, coroutineScope: CoroutineScope) {
        Log.i("TEST", "remove goal")

        val updates: HashMap<String, Any> = HashMap<String, Any>()
        // Indexing a missing key gives null, and toString() turns that into the text "null", which
        // is what gets sent.
        updates["teamId"] = goals["teamId"].toString()
        updates["playerId"] = goals["playerId"].toString()
        coroutineScope.launch {
            val requestBody = NetworkModule.createJsonRequestBody(updates)
            val service = NetworkModule.provideRetrofitClientService()
            // The first argument picks the action, "remove" here and "add" in
            // addFixturePlayerGoal. The result is never read, so the caller cannot learn whether
            // the change was applied.
            val result = try { service.updateGoalAsync("remove", fixtureId, requestBody) } catch (e: IOException) { null }
        }
    }

    override fun addFixturePlayerGoal(leageName:String, fixtureId: String, goals: Map<String, Any>, coroutineScope: CoroutineScope) {
        val updates: HashMap<String, Any> = HashMap<String, Any>()
        updates["teamId"] = goals["teamId"].toString()
        updates["playerId"] = goals["playerId"].toString()
        coroutineScope.launch {
            val requestBody = NetworkModule.createJsonRequestBody(updates)
            val service = NetworkModule.provideRetrofitClientService()
            // As in removeFixturePlayerGoal, the outcome is discarded and a failed request goes
            // unnoticed.
            val result = try { service.updateGoalAsync("add", fixtureId, requestBody) } catch (e: IOException) { null }
        }
    }
}
