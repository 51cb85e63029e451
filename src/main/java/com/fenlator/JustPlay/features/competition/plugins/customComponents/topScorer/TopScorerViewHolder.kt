/*
 * Holds the rank, name, team and score TextViews of one top-scorer row, resolved once so
 * TopScorerInfoAdapter can set their text on every bind.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.topScorer

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

class TopScorerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val infoName: TextView = view.findViewById(R.id.info_name)
    val infoTeam: TextView = view.findViewById(R.id.info_team)
    val infoGoal: TextView = view.findViewById(R.id.info_goal)
    val infoPos: TextView = view.findViewById(R.id.info_pos)
}
