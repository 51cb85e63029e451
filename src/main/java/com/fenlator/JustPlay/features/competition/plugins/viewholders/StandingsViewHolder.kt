/*
 * Wraps the single ASStandings custom view with id standing, found once so binding code reuses it
 * without another search.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.ASStandings

class StandingsViewHolder (view: View) : RecyclerView.ViewHolder(view) {

    val standing: ASStandings = view.findViewById<ASStandings>(R.id.standing)
}
