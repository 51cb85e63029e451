/*
 * Turns a top-scorer stats response into a list holding at most one TopScorer, whose rows are a
 * blank header entry followed by the stats entries, unchanged and in order. Empty or null stats
 * give an empty list.
 */
package com.fenlator.JustPlay.features.competition.data.transform

import com.fenlator.JustPlay.features.competition.domain.models.TopScorer
import com.fenlator.JustPlay.features.competition.domain.models.TopScorerData
import com.fenlator.JustPlay.features.competition.domain.models.TopScorerResponse

class LeagueTopScorerTransform {


    fun firebaseTopScorerResponseToListOfTopScorers(dataSnapshot: TopScorerResponse): List<TopScorer> {
        val listdata = mutableListOf<TopScorer>()

        if(!dataSnapshot.stats.isNullOrEmpty()) {
            val topScorers = buildRow(dataSnapshot.stats)
            // League id and name come from the first entry's league; a null league makes toString
            // give the text null.
            listdata.add(TopScorer(dataSnapshot.stats[0].league?.leagueId.toString(), dataSnapshot.stats[0].league?.leagueName.toString(), topScorers))
        }

        return listdata
    }


    private fun buildRow(value: List<TopScorerData>): List<TopScorerData> {
        val list = mutableListOf<TopScorerData>()

        // Add header row
        list.add(TopScorerData())

        // Add scorer rows
        value.forEach {
            // Add data to list
            list.add(it)
        }

        return list
    }
}
