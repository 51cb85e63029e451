/*
 * A fixture card that inflates its layout in every constructor and fills it from a Fixture.
 * setData stores the fixture and sport flag and renders at once, so callers need nothing else to
 * update the card. Rendering picks one of two layouts: a result view with scores, a "Final" or
 * "Full-time" label and the losing side dimmed, or an upcoming view with date, kick-off time and
 * blank scores. showHeader is separate and does nothing until setData has stored a fixture.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.fenlator.JustPlay.DateHelper
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.plugins.GameStatus

import java.text.SimpleDateFormat
import java.util.Locale

class ASFixture : ConstraintLayout {

    /**
     * Locale.US keeps day and month names in English whatever the device language; the format is
     * passed to DateHelper for the relative date.
     */
    private val dateFormat = SimpleDateFormat("EEE, MMM d", Locale.US)
    /**
     * 24-hour clock, e.g. a 7:05 pm start shows as 19:05.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
    /**
     * Null until setData runs; showHeader, renderData and setupWinner all return early while it is
     * null.
     */
    private var _fixture: Fixture? = null
    private var _isBasketball: Boolean = false

    constructor(context: Context): super(context) {
        val li = LayoutInflater.from(context)
        li.inflate(R.layout.component_fixture, this,true)
    }

    fun setData(fixture: Fixture, isBasketball: Boolean) {
        clearData()
        _fixture = fixture
        _isBasketball = isBasketball
        renderData()
    }

    fun getData(): Fixture? {
        // Hands out a copy, so changing the returned Fixture's own properties does not alter the
        // one this card holds.
        return _fixture?.copy()
    }

    /**
     * Shows the header group with the fixture's header text
     */
    fun showHeader() {
        val fixture = _fixture ?: return
        val headerString = fixture.headerText
        val headerGroup: Group = findViewById(R.id.header_group)
        // Nothing in this class hides the group again, so once shown it stays visible across later
        // setData calls on the same view.
        headerGroup.visibility = View.VISIBLE
        val header: TextView = findViewById(R.id.header)
        header.text = headerString
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById lookups below can find them.
        inflater.inflate(R.layout.component_fixture, this,true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.component_fixture, this,true)
    }

    private fun clearData() {
        _fixture = null
    }

    private fun renderData() {
        val fixture = _fixture ?: return

        // Every status other than notStarted gets the result layout, not only finished games.
        if (GameStatus.getStatus(fixture) != GameStatus.notStarted) {
            setupWinner()
            val resultDate: TextView = findViewById(R.id.results_date)
            // In this layout the date view holds the result label and the time view holds the
            // relative date in dark grey.
            resultDate.text = if (_isBasketball) "Final" else  "Full-time"
            val resultTime: TextView = findViewById(R.id.results_time)
            resultTime.text = DateHelper.getRelativeDate(fixture.date, context, dateFormat)
            resultTime.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey))
            val teamOneResultScore: TextView = findViewById(R.id.team_1_results_score)
            teamOneResultScore.text = fixture.teamOne?.numberOfGoals.toString()
            val teamTwoResultScore: TextView = findViewById(R.id.team_2_results_score)
            teamTwoResultScore.text = fixture.teamTwo?.numberOfGoals.toString()
        } else {
            // Upcoming games have no winner, so both indicators are tinted white, as in a draw.
            val teamOneIndicator: ImageView = findViewById(R.id.team_1_victory_indicator)
            teamOneIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))
            val teamTwoIndicator: ImageView = findViewById(R.id.team_2_victory_indicator)
            teamTwoIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))

            /** Set the result date */
            val resultDate: TextView = findViewById(R.id.results_date)
            resultDate.text = DateHelper.getRelativeDate(fixture.date, context,  dateFormat)
            /** Set the result time */
            val resultTime: TextView = findViewById(R.id.results_time)
            resultTime.text =  timeFormat.format(fixture.date)
            val teamOneResultScore: TextView = findViewById(R.id.team_1_results_score)
            // Scores are blanked, so a view reused from a played fixture does not keep old
            // numbers.
            teamOneResultScore.text = ""
            val teamTwoResultScore: TextView = findViewById(R.id.team_2_results_score)
            teamTwoResultScore.text = ""
        }

        /** Set the team images and names */
        val teamOne = fixture.teamOne
        val teamTwo = fixture.teamTwo
        // Glide.with(this) ties each image load to this view, and the team names are set the same
        // way for both layouts.
        Glide.with(this).load(teamOne?.imageUrl).into( findViewById(R.id.team_1_results_img))
        Glide.with(this).load(teamTwo?.imageUrl).into( findViewById(R.id.team_2_results_img))
        val teamOneResultsNames: TextView = findViewById(R.id.team_1_results_name)
        teamOneResultsNames.text = teamOne?.name
        val teamTwoResultsNames: TextView = findViewById(R.id.team_2_results_name)
        teamTwoResultsNames.text = teamTwo?.name

    }

    /**
     * Compares the two goal counts. If they are equal, both indicators turn white. Otherwise the
     * losing team's indicator turns white and its name and score turn dark grey, e.g. 2 to 1 dims
     * team two. The winner's views are not touched here.
     */
    private fun setupWinner() {
        val fixture = _fixture ?: return

        if (fixture.teamOne.numberOfGoals == fixture.teamTwo.numberOfGoals) {
            val teamOneIndicator: ImageView = findViewById(R.id.team_1_victory_indicator)
            teamOneIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))
            val teamTwoIndicator: ImageView = findViewById(R.id.team_2_victory_indicator)
            teamTwoIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))

        }else if (fixture.teamOne.numberOfGoals > fixture.teamTwo.numberOfGoals) {
            val teamTwoIndicator: ImageView = findViewById(R.id.team_2_victory_indicator)
            teamTwoIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))
            val teamTwoResultNames: TextView = findViewById(R.id.team_2_results_name)
            teamTwoResultNames.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey))
            val teamTwoResultScore: TextView = findViewById(R.id.team_2_results_score)
            teamTwoResultScore.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey))
        } else {
            val teamOneIndicator: ImageView = findViewById(R.id.team_1_victory_indicator)
            teamOneIndicator.setColorFilter(ContextCompat.getColor(context, R.color.white))
            val teamOneResultNames: TextView = findViewById(R.id.team_1_results_name)
            teamOneResultNames.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey))
            val teamOneResultScore: TextView = findViewById(R.id.team_1_results_score)
            teamOneResultScore.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey))
        }
    }
}
