/*
 * Holds two parallel sets of competition card views: a horizontal set and a ver-prefixed vertical
 * set. Each set sits under its own container card, and every view is looked up once when the
 * holder is created, so binding code reuses the references.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

class AllCompetitionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Horizontal items
    val horizontalContainer: CardView
    val title: TextView
    val description: TextView
    val image: ImageView
    val cv: CardView

    //    Vertical Items
    val verticalContainer: CardView
    /**
     * Each field here mirrors a horizontal field above in role and type: name, description, image
     * and card.
     */
    val verTitle: TextView
    val verDescription: TextView
    val verImage: ImageView
    val cv1: CardView

    init {
        // Horizontal views
        horizontalContainer = itemView.findViewById(R.id.horizontal_container)
        title = itemView.findViewById(R.id.competition_name)
        description = itemView.findViewById(R.id.competition_description)
        image = itemView.findViewById(R.id.competition_image)
        cv = itemView.findViewById(R.id.cv)

        // Vertical Views
        verticalContainer = itemView.findViewById(R.id.vertical_container)
        verTitle = itemView.findViewById(R.id.ver_competition_name)
        verDescription = itemView.findViewById(R.id.ver_competition_description)
        verImage = itemView.findViewById(R.id.ver_competition_image)
        // cv and cv1 have ids distinct from the two container cards, so they are separate
        // CardViews inside the item.
        cv1 = itemView.findViewById(R.id.cv1)
    }
}
