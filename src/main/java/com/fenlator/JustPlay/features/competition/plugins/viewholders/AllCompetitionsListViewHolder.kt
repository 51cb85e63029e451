/*
 * Caches a nested RecyclerView and a title TextView from one list item, both found once at
 * construction.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.R

class AllCompetitionsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val recyclerView: RecyclerView
    val title: TextView

    init {
        recyclerView = itemView.findViewById(com.fenlator.JustPlay.R.id.all_competitions_recycle_view)
        // The title id comes from the imported com.facebook.R class, while the list id above is
        // fully qualified to the app's own R.
        title = itemView.findViewById(R.id.title)
    }
}
