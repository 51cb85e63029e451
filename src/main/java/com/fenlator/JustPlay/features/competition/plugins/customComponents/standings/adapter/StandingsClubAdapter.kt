/*
 * Binds each standing row to a club cell. The header row gets a fixed label and icon with no name,
 * and other rows show the team's position, logo and name. It is given the same list as the stats
 * adapter, so row i here lines up with row i there.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.StandingApiData
import com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.viewholder.StandingsClubViewHolder

/**
 * context is kept for Glide, while inflation uses the parent's context.
 */
class StandingsClubAdapter(private val context: Context, private val data: List<StandingApiData>) : RecyclerView.Adapter<StandingsClubViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandingsClubViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_standings_club, parent, false)
        return StandingsClubViewHolder(root)
    }

    override fun onBindViewHolder(holder: StandingsClubViewHolder, position: Int) {
        val data = data[position]
        // A header is any row whose team or position is null, so in the else branch both are
        // non-null and a position of 3 shows as "3".
        if (isHeader(data)) {
            // The leading line break puts the label on a second line of text.
            holder.position.text = "\nClub"
            holder.icon.setImageResource(R.drawable.standings_header_no_img)
            holder.name.text = ""
        } else {
            holder.position.text = data.team?.position.toString()
            // Set before the load, so that the logo, which into() sets at once when it is already in
            // memory, is not overwritten by this icon.
            holder.icon.setImageResource(R.drawable.common_google_signin_btn_icon_dark_normal)
            Glide.with(context).load(data.team?.teamImgUrl).into(holder.icon)
            // A missing name becomes empty text so that a reused view does not keep a previous
            // row's name.
            holder.name.text = data.team?.teamName ?: ""
        }
    }

    // A row without a position is the header row
    private fun isHeader(data: StandingApiData): Boolean {
        return (data.team?.position == null)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
