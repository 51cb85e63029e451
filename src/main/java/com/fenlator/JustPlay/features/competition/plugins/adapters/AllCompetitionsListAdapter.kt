/*
 * Shows titled sections of leagues, each section holding its own nested list. For every section it
 * builds a fresh layout manager and an AllCompetitionsAdapter, choosing horizontal or vertical
 * scrolling from the section's flag. It acts as the listener for those inner adapters and passes
 * each tap on to its own listener, so the owner hears about clicks from one place.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.models.LeagueResponse
import com.fenlator.JustPlay.features.competition.plugins.viewholders.AllCompetitionsListViewHolder

class AllCompetitionsListAdapter(
    private val leagues: List<LeagueResponse>,
    private val listener: CompetitionListener,
    val context: Context
) : RecyclerView.Adapter<AllCompetitionsListViewHolder>(), CompetitionListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllCompetitionsListViewHolder {
        return AllCompetitionsListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_all_competitions_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AllCompetitionsListViewHolder, position: Int) {
        val model = leagues[position]
        holder.title.text = model.title
        // A layout manager can belong to only one RecyclerView, so each bind creates its own.
        val layoutManager = LinearLayoutManager(context)
        if(model.isHorizontal) {
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // Horizontal sections get 100 px of right padding; vertical ones reset it to 0 because
            // the holder may have been used for a horizontal section before.
            holder.recyclerView.setPadding(0, 0, 100, 0)
        } else {
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.recyclerView.setPadding(0, 0, 0, 0)
        }
        holder.recyclerView.layoutManager = layoutManager
        // Passing this adapter as the listener routes inner taps through onCompetitionClick below.
        val adapter = AllCompetitionsAdapter(model.leagues, this, context, model.isHorizontal)
        holder.recyclerView.adapter = adapter

    }


    override fun getItemCount(): Int {
        return leagues.size
    }

    override fun onCompetitionClick(league: League) {
        listener.onCompetitionClick(league)
    }
}
