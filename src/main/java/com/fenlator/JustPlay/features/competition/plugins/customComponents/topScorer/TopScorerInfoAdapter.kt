/*
 * Binds TopScorerData items to top-scorer table rows. An item with a null _id is treated as the
 * column header and gets fixed labels, whose last column reads Points or Goals depending on
 * isBasketball. Any other item shows its adapter position as the rank, followed by the player's
 * name, team and goal count.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.topScorer

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.TopScorerData

class TopScorerInfoAdapter(private val data: List<TopScorerData>, private val isBasketball: Boolean) : RecyclerView.Adapter<TopScorerViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopScorerViewHolder {
        return TopScorerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.viewholder_top_scorer_info, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TopScorerViewHolder, position: Int){
        val item = data[position]

        if (isHeader(item)) {
            holder.infoPos.text = "Rank"
            holder.infoName.text = "Name"
            holder.infoTeam.text = "Team"
            holder.infoGoal.text = if (isBasketball) "Points" else "Goals"
        } else {
            // The rank is the raw adapter position, so when a header sits at index 0 the first
            // player shows 1.
            holder.infoPos.text = position.toString()
            holder.infoName.text = item.player?.playerName
            holder.infoTeam.text = item.player?.team?.teamName
            holder.infoGoal.text = item.player?.goals.toString()
        }
    }

    // Rows without an id are the column header
    private fun isHeader(data: TopScorerData): Boolean {
        return data._id == null
    }

    /**
     * Counts header items too, so the number of rows matches the list as given.
     */
    override fun getItemCount(): Int{
        return data.size
    }
}
