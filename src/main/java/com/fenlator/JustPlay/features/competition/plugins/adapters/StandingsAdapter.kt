/*
 * Shows one standings row per Standing from a list fixed at construction, inflating the standings
 * row layout for each holder; the adapter never issues notify calls itself.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Standing
import com.fenlator.JustPlay.features.competition.plugins.viewholders.StandingsViewHolder

class StandingsAdapter(private val data: List<Standing>, private val isBasketball: Boolean) : RecyclerView.Adapter<StandingsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandingsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_standings, parent, false)
        return StandingsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: StandingsViewHolder, position: Int) {
        // setData then render runs on every bind, so a recycled holder is refilled for its new
        // position, with the same basketball flag for all rows.
        holder.standing.setData(data[position], isBasketball)
        holder.standing.render()
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
