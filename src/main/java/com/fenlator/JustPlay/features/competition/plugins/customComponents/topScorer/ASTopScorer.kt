/*
 * Shows a division's top-scorer table in a RecyclerView, with a button that switches between a
 * short list and the full list. The caller must call setData before render, because render does
 * nothing while no data is stored. setData keeps the whole TopScorer and works out the short list
 * in advance. render sets the title, shows the toggle button only when there are more than four
 * rows, and wires up its listener. Each click flips showFullTable and builds a new adapter from
 * either list.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.topScorer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.TopScorer
import com.fenlator.JustPlay.features.competition.domain.models.TopScorerData

class ASTopScorer : ConstraintLayout {
    /**
     * Null until setData runs, and render checks this before touching any view.
     */
    private var data: TopScorer? = null
    private var shortTableData: List<TopScorerData>? = null
    /**
     * Starts false, so the short list is shown first; setData does not reset it.
     */
    private var showFullTable = false
    private var _isBasketball = false

    /**
     * Every constructor inflates the same layout into this view, so the title, button and
     * RecyclerView looked up later exist whichever way the view is created.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.component_topscorer, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.component_topscorer, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.component_topscorer, this, true)
    }

    /**
     * Only stores state and leaves the views alone; render must be called afterwards to show the
     * new data.
     */
    fun setData(topScorer: TopScorer, isBasketball: Boolean) {
        this.data = topScorer
        this._isBasketball = isBasketball
        val useData: List<TopScorerData>
        if (topScorer.divisionTopScorer.size <= 3) {
            useData = topScorer.divisionTopScorer
        } else {
            // Short table keeps only the first four rows
            val firstRows: MutableList<TopScorerData> = mutableListOf()
            // For example, with 10 rows indices 0 to 3 are copied and the short list has 4 rows; a
            // list of exactly 4 also reaches this branch and keeps all 4.
            for (i in 0..3) {
                firstRows.add(topScorer.divisionTopScorer[i])
            }
            useData = firstRows
        }
        this.shortTableData = useData
    }

    fun render() {
        data?.let {
            setupInfoTopScorers()
            findViewById<TextView>(R.id.title).text = it.divisionName
            // The threshold matches the four-row short list, since with 4 or fewer rows both lists
            // are the same and a toggle would change nothing.
            if (it.divisionTopScorer.size > 4) {
                findViewById<Button>(R.id.top_score_results_next_button).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.top_score_results_next_button).visibility = View.GONE
            }
            setupButtonAction()
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling render more than once leaves a
     * single toggle handler.
     */
    private fun setupButtonAction() {
        findViewById<Button>(R.id.top_score_results_next_button).setOnClickListener {
            showFullTable = !showFullTable
            setupInfoTopScorers()
            if (showFullTable) {
                findViewById<Button>(R.id.top_score_results_next_button).text = "SEE LESS >"
            } else {
                findViewById<Button>(R.id.top_score_results_next_button).text = "SEE MORE >"
            }
        }
    }

    /**
     * Runs on every render and every click, each time setting a new layout manager and building a
     * new adapter for the chosen list.
     */
    private fun setupInfoTopScorers() {
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.top_score_recycle_view)?.layoutManager = layoutManager
        val recyclerView = findViewById<RecyclerView>(R.id.top_score_recycle_view)
        // The count check stops repeated calls from adding one more divider each time.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // The full branch dereferences data with !!, and only render, after its null check, and
        // the listener it installs lead here.
        if (showFullTable) {
            findViewById<RecyclerView>(R.id.top_score_recycle_view)?.adapter =
                TopScorerInfoAdapter(data!!.divisionTopScorer, _isBasketball)
        } else {
            shortTableData?.let {
                findViewById<RecyclerView>(R.id.top_score_recycle_view)?.adapter =
                    TopScorerInfoAdapter(it, _isBasketball)
            }
        }
    }
}
