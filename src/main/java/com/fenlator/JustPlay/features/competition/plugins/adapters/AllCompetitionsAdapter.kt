/*
 * Binds a list of leagues into rows that come in two layouts sharing one view holder: the
 * isHorizontal flag picks which container is filled and shown while the other is hidden. Each row
 * shows a league's name, description and first image, loaded with Glide, and forwards taps on the
 * visible container to the CompetitionListener given by the owner.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.plugins.viewholders.AllCompetitionsViewHolder

class AllCompetitionsAdapter(
    private val leagues: List<League>,
    private val listener: CompetitionListener,
    private val context: Context,
    private val isHorizontal: Boolean
) : RecyclerView.Adapter<AllCompetitionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllCompetitionsViewHolder {
        return AllCompetitionsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_all_competitions, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AllCompetitionsViewHolder, position: Int) {
        // The flag is fixed for the whole adapter, so every row in one list uses the same layout.
        if(isHorizontal) {
            holder.title.text = leagues[position].name
            holder.description.text = leagues[position].description

            // Only the first image is loaded, and only when the list holds at least one; a null or
            // empty list clears the picture that a reused row may still show.
            if(!leagues[position].images.isNullOrEmpty()) {
                Glide.with(context).load(leagues[position].images?.get(0))
                    .into(holder.image)
            } else {
                Glide.with(context).clear(holder.image)
            }

            // The lambda keeps the position from this bind; the league it reports is looked up in
            // the list at the moment of the tap.
            holder.horizontalContainer.setOnClickListener {
                listener.onCompetitionClick(leagues[position])
            }
            // Both containers get an explicit visibility so a reused holder shows the right one
            // whatever it showed before.
            holder.horizontalContainer.visibility = View.VISIBLE
            holder.verticalContainer.visibility = View.GONE
        } else {
            holder.verTitle.text = leagues[position].name
            holder.verDescription.text = leagues[position].description

            if(!leagues[position].images.isNullOrEmpty()) {
                Glide.with(context).load(leagues[position].images?.get(0))
                    .into(holder.verImage)
            } else {
                Glide.with(context).clear(holder.verImage)
            }

            holder.verticalContainer.setOnClickListener {
                listener.onCompetitionClick(leagues[position])
            }
            holder.horizontalContainer.visibility = View.GONE
            holder.verticalContainer.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return leagues.size
    }
}
