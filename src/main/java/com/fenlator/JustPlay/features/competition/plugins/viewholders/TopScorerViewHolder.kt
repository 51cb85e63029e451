/*
 * Wraps one ASTopScorer custom view found by the topScorer id at construction, so binding code
 * reaches it without repeated view searches.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.plugins.customComponents.topScorer.ASTopScorer

class TopScorerViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    val topScorer: ASTopScorer = view.findViewById<ASTopScorer>(R.id.topScorer)
}
