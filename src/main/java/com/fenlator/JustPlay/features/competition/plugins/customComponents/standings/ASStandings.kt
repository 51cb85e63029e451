/*
 * A standings card that shows one division's table as two lists built from the same rows: a club
 * list with position, logo and name, and a stats list. Callers pass the rows with setData, which
 * also cuts a short preview. They then call render, which fills both lists, sets the title and
 * wires the toggle button. Each tap on the button flips between the preview and the full table by
 * rebuilding both adapters together. render does nothing until setData has run.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.standings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Standing
import com.fenlator.JustPlay.features.competition.domain.models.StandingApiData
import com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.adapter.StandingsClubAdapter
import com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.adapter.StandingsInfoAdapter

class ASStandings : ConstraintLayout {

    /**
     * Set by setData; the setup methods read it with !! and are reached only through render, which
     * checks it first.
     */
    private var data: Standing? = null
    /**
     * Preview rows for the collapsed state: for 10 rows it holds indices 0 to 3, and for 2 rows it
     * holds both.
     */
    private var shortTableData: List<StandingApiData>? = null

    private var _isBasketball: Boolean = false
    /**
     * Starts false, so the first render shows the preview and the first tap shows the full table.
     */
    private var showFullTable: Boolean = false


    /**
     * Each constructor inflates the same layout into this view, so the child views looked up below
     * exist whichever constructor is used.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.component_standing, this, true)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.component_standing, this, true)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.component_standing, this, true)
    }

    /**
     * Stores the rows and sport flag and precomputes the preview, but draws nothing; render must
     * follow.
     */
    fun setData(standing: Standing, isBasketball: Boolean) {
        data = standing
        _isBasketball = isBasketball

        // The collapsed table shows at most the first four rows
        if (standing.divisionStanding.size <= 3) {
            shortTableData = standing.divisionStanding
        } else {
            val tempArray: MutableList<StandingApiData> = mutableListOf()
            // Reached only with four or more rows, so indices 0 to 3 exist; with exactly four rows
            // the preview is the whole table.
            for (i in 0..3) {
                tempArray.add(standing.divisionStanding[i])
            }
            shortTableData = tempArray
        }
    }

    /**
     * Fills both lists in the current mode, sets the title and attaches the toggle.
     */
    fun render() {
        data?.let {
            setupClubStandings()
            setupInfoStandings()
            findViewById<TextView>(R.id.standing_title).text = data!!.divisionName
            setupButtonAction()
        }
    }

    private fun setupButtonAction() {
        // Each render attaches a new listener in place of the old one; the mode itself lives in
        // showFullTable and carries over between renders.
        findViewById<Button>(R.id.results_next_button).setOnClickListener {
            showFullTable = !showFullTable
            // Both lists are rebuilt together so the club rows and stat rows keep the same count
            // and order.
            setupClubStandings()
            setupInfoStandings()
            if (showFullTable) {
                findViewById<Button>(R.id.results_next_button).text = "SEE LESS >"
            } else {
                findViewById<Button>(R.id.results_next_button).text = "SEE MORE >"
            }
        }
    }

    private fun setupClubStandings() {
        // A new layout manager is made on every call, that is on each render and each toggle.
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.standings_clubs_recycle_view)?.layoutManager = linearLayoutManager
        val clubsView = findViewById<RecyclerView>(R.id.standings_clubs_recycle_view)
        // Without this guard every render or toggle would add another divider, stacking lines
        // between rows.
        if (clubsView.itemDecorationCount == 0) {
            clubsView.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            )
        }
        if (showFullTable) {
            val adapter = StandingsClubAdapter(context, data!!.divisionStanding)
            findViewById<RecyclerView>(R.id.standings_clubs_recycle_view)?.adapter = adapter
        } else {
            // Null only before setData, and then the list keeps whatever adapter it had.
            shortTableData?.let {
                val adapter = StandingsClubAdapter(context, it)
                findViewById<RecyclerView>(R.id.standings_clubs_recycle_view)?.adapter = adapter
            }
        }
    }

    private fun setupInfoStandings() {
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.standings_info_recycle_view)?.layoutManager = linearLayoutManager
        val infoView = findViewById<RecyclerView>(R.id.standings_info_recycle_view)
        // Same guard as for the club list, for the same reason.
        if (infoView.itemDecorationCount == 0) {
            infoView.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            )
        }
        if (showFullTable) {
            // The sport flag only changes the header labels this adapter writes.
            val adapter = StandingsInfoAdapter(data!!.divisionStanding, _isBasketball)
            findViewById<RecyclerView>(R.id.standings_info_recycle_view)?.adapter = adapter
        } else {
            shortTableData?.let {
                val adapter = StandingsInfoAdapter(it, _isBasketball)
                findViewById<RecyclerView>(R.id.standings_info_recycle_view)?.adapter = adapter
            }
        }
    }
}
