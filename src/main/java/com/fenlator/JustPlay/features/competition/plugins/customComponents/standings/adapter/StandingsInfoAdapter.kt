/*
 * Binds each standing row to a stats cell. The header row gets column labels and other rows get
 * the team's numbers. The basketball flag swaps the match and score labels, for example GP for MP
 * and PF/PA/PD for GF/GA/GD. The numbers come from the same fields for either sport. It pairs row
 * for row with the club adapter.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.StandingApiData
import com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.viewholder.StandingsInfoViewHolder

class StandingsInfoAdapter(private val data: List<StandingApiData>, private val isBasketball: Boolean) : RecyclerView.Adapter<StandingsInfoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandingsInfoViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_standings_info, parent, false)
        return StandingsInfoViewHolder(root)
    }

    override fun onBindViewHolder(holder: StandingsInfoViewHolder, position: Int) {
        val data = data[position]
        if (isHeader(data)) {
            holder.infoMp.text = if (isBasketball) "GP" else "MP"
            holder.infoW.text = "W"
            holder.infoD.text = "D"
            holder.infoL.text = "L"
            holder.infoPts.text = "Pts"
            holder.infoGF.text = if (isBasketball) "PF" else "GF"
            holder.infoGA.text = if (isBasketball) "PA" else "GA"
            holder.infoGD.text = if (isBasketball) "PD" else "GD"
        } else {
            // team is non-null here because isHeader caught a null team; a null stat field would
            // still print as the word null through Kotlin's nullable toString.
            holder.infoMp.text = data.team?.matchDaysPlayed.toString()
            holder.infoW.text = data.team?.wins.toString()
            holder.infoD.text = data.team?.draws.toString()
            holder.infoL.text = data.team?.losses.toString()
            holder.infoPts.text = data.team?.points.toString()
            holder.infoGF.text = data.team?.goalsFor.toString()
            holder.infoGA.text = data.team?.goalsAgainst.toString()
            holder.infoGD.text = data.team?.goalsDifference.toString()
        }
    }

    // A row without a position is the header row
    private fun isHeader(data: StandingApiData): Boolean {
        // Same rule as the club adapter, so both lists treat the same rows as headers.
        return (data.team?.position == null)
    }

    override fun getItemCount(): Int {
        // Equals the size of the list given, so in preview mode this is at most four.
        return data.size
    }
}
