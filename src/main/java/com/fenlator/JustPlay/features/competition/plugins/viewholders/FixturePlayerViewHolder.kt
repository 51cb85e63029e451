/*
 * Caches one player row's views: avatar, name, goal count and two buttons with add-goal and
 * remove-goal ids.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

import de.hdodenhof.circleimageview.CircleImageView

class FixturePlayerViewHolder(view: View) : RecyclerView.ViewHolder(view){

    val playerImg: CircleImageView = view.findViewById<CircleImageView>(R.id.player_placeholder)
    val playerName: TextView = view.findViewById<TextView>(R.id.player_name)
    /**
     * No listeners are set in this holder, so clicks on either button do nothing until binding
     * code attaches handlers.
     */
    val removeGoalBtn: Button = view.findViewById<Button>(R.id.remove_goal_btn)
    val addGoalBtn: Button = view.findViewById<Button>(R.id.add_goal_btn)
    val playerGoals: TextView = view.findViewById<TextView>(R.id.player_goals)
}
