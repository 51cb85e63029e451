/*
 * Shows one top-scorer row per TopScorer from a list fixed at construction, inflating the
 * top-scorer row layout for each holder; the adapter never issues notify calls itself.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.TopScorer
import com.fenlator.JustPlay.features.competition.plugins.viewholders.TopScorerViewHolder

class TopScorerAdapter(private val data: List<TopScorer>, private val isBasketball: Boolean) : RecyclerView.Adapter<TopScorerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopScorerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_topscorer, parent, false)
        return TopScorerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TopScorerViewHolder, position: Int) {
        // setData then render runs on every bind, so a recycled holder is refilled for its new
        // position, with the same basketball flag for all rows.
        holder.topScorer.setData(data[position], isBasketball)
        holder.topScorer.render()
    }

    override fun getItemCount(): Int {
        return data.size
    }


}
