/*
 * Builds one team's player list for a fixture from a JSON team object, reading the team name and
 * its players array. Each player gets the team name and a goal count taken from the fixture's goal
 * records for team one or team two, chosen by the flag.
 */
package com.fenlator.JustPlay.features.competition.data.transform

import com.google.gson.JsonObject
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer

class PlayersTransform {

    fun firebaseResponseToListOfPlayers(fixture: Fixture, jsonObject: JsonObject, isTeamOneBoolean: Boolean): List<FixturePlayer> {
        try {
            val listdata = mutableListOf<FixturePlayer>()
            val teamName: String = jsonObject.get("name").asString

            val players = jsonObject.get("players").asJsonArray

            for(i in 0 until players.size()) {
                val player = players[i] as JsonObject
                val id = player.get("id").asString
                val imageUrl = player.get("imageUrl").asString
                val name = player.get("name").asString

                // Goals are counted by matching each goal's playerId to this player's id, so a
                // player with two goal records for that team gets 2; the chosen team's goals list
                // must be non-null or this throws.
                val numberOfGoals = if(isTeamOneBoolean) fixture.teamOne.goals!!.filter { it.playerId == player.get("id").asString }.count()
                else fixture.teamTwo.goals!!.filter { it.playerId == player.get("id").asString }.count()


                listdata.add(
                    FixturePlayer(
                        id,
                        teamName,
                        imageUrl,
                        name,
                        numberOfGoals

                    )
                )
            }

            return listdata
        } catch (e: Exception) {
            throw e
        }
    }
}
