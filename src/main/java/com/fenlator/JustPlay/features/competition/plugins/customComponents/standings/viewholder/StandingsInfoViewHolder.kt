/*
 * Holds the eight statistic TextViews of one standings info row, resolved once at construction so
 * an adapter can set each value directly.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

class StandingsInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup needs the inflated row to contain that id, because a null from findViewById
     * assigned to these non-null properties throws while the holder is being built.
     */
    val infoMp: TextView = view.findViewById(R.id.info_mp)
    val infoW: TextView = view.findViewById(R.id.info_w)
    val infoD: TextView = view.findViewById(R.id.info_d)
    val infoL: TextView = view.findViewById(R.id.info_l)
    val infoPts: TextView = view.findViewById(R.id.info_pts)
    val infoGF: TextView = view.findViewById(R.id.info_gf)
    val infoGA: TextView = view.findViewById(R.id.info_ga)
    val infoGD: TextView = view.findViewById(R.id.info_gd)
}
