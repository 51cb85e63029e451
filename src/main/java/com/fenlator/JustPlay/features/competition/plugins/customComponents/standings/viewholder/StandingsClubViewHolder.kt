/*
 * Holds the position, icon and name views of one standings club row, looked up once when the
 * holder is created so an adapter can fill them on each bind.
 */
package com.fenlator.JustPlay.features.competition.plugins.customComponents.standings.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

class StandingsClubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val position: TextView = view.findViewById(R.id.competition_name)
    val icon: ImageView = view.findViewById(R.id.club_icon)
    val name: TextView = view.findViewById(R.id.club_name)
}
