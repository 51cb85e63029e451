package com.fenlator.JustPlay.features.competition.data.transform

import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.domain.models.FixtureResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The data transformation code for converting the raw
 * database response into a list of fixtures to display.
 */
class LeagueFixturesTransform {

    /**
     * Turns fixtures into a list where the first fixture of each local calendar day carries that
     * day's header.
     */
    fun firebaseFixtureResponseToListOfFixtures(dataSnapshot: FixtureResponse): List<Fixture> {
        try {
            //Create a new list to return
            val listdata = mutableListOf<Fixture>()

            dataSnapshot.fixtures.forEach {
                val fixture = setupHeaderId(it)
                listdata.add(fixture)
            }

            return setupHeader(listdata)
        } catch (e: Exception) {
            throw e
        }
    }

    private fun setupHeaderId(fixtureItem: Fixture): Fixture {
        val fixture = fixtureItem.copy()
        // Use the calendar to set the content.
        val calendar = Calendar.getInstance()
        // The scheduled time is in seconds, so it is scaled to milliseconds. The default time zone
        // decides which day a fixture falls on.
        calendar.time = Date(fixtureItem.scheduledAt * 1000L)
        // Calendar.MONTH is zero-based. Day 5, month index 2 and year 2000 give "05022000", stored
        // as 5022000.
        val day: Int = calendar[Calendar.DAY_OF_MONTH]
        val month: Int = calendar[Calendar.MONTH]
        val year: Int = calendar[Calendar.YEAR]
        // Fixed-width month and year keep ids of different dates apart
        fixture.headerId = "%02d%02d%d".format(day, month, year).toLong()
        fixture.date = Date(calendar.timeInMillis)
        return fixture
    }

    /**
     * Changes the given list in place. Input order decides which fixture opens each day, and the
     * header reads like "Saturday, Mar 9" in US English.
     */
    private fun setupHeader(data: MutableList<Fixture>): List<Fixture> {
        val sdf = SimpleDateFormat("EEEE, MMM d", Locale.US)
        val headerIdList = mutableListOf<Long>()

        headerIdList.clear()
        headerIdList.addAll(getListOfHeaderId(data))

        headerIdList.forEach{ itHeaderId ->
            val selectedList = data.filter { itHeader -> itHeader.headerId == itHeaderId }
            val item = selectedList.first()
            val index = data.indexOf(item)
            data[index].showHeader = true
            data[index].headerText = sdf.format(Date(item.scheduledAt * 1000L))
        }

        return data
    }

    /**
     * Returns each header id once, in the order it first appears. Ids are never null here because
     * setupHeaderId always sets one.
     */
    private fun getListOfHeaderId(list: MutableList<Fixture>): MutableList<Long> {
        val result = mutableListOf<Long>()
        list.forEach { item ->
            // Check to see if the Id is already in the list
            if(result.none { it == item.headerId }) {
                // Value is not in the list add it
                result.add(item.headerId!!)
            }
        }
        return result
    }
}
