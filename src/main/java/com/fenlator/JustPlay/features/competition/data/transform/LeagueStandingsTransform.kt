/*
 * Turns a standings response into a list holding at most one Standing, whose rows are a blank
 * header entry followed by every response entry in order. Empty or null standings give an empty
 * list.
 */
package com.fenlator.JustPlay.features.competition.data.transform

import com.fenlator.JustPlay.features.competition.domain.models.Standing
import com.fenlator.JustPlay.features.competition.domain.models.StandingApiData
import com.fenlator.JustPlay.features.competition.domain.models.StandingResponse

class LeagueStandingsTransform {


    fun firebaseStandingsResponseToListOfStandings(dataSnapshot: StandingResponse): List<Standing> {
        val listdata = mutableListOf<Standing>()

        if(!dataSnapshot.standings.isNullOrEmpty()) {
            val standings = buildRow(dataSnapshot.standings)
            // League id and name are taken from the first entry only.
            listdata.add(Standing(dataSnapshot.standings[0].leagueId.toString(), dataSnapshot.standings[0].name.toString(), standings))
        }

        return listdata
    }


    /**
     * Writes positions into the response's own entries, counting from 1, so the third entry gets
     * 3; entries with a null team get no position.
     */
    private fun buildRow(value: List<StandingApiData>): List<StandingApiData> {
        val list = mutableListOf<StandingApiData>()

        // Add header row
        list.add(StandingApiData(
            ))

        // Add team standings
        value.forEachIndexed { index, standingData ->
            // Set position
            standingData.team?.position = index + 1

            // Add data to list
            list.add(standingData)
        }

        return list
    }
}
