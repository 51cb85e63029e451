/*
 * Lists one team's players for a fixture: each row shows the name, a photo and a goal or point
 * count, with buttons to add or remove one. Adding takes effect at once once the game has started.
 * Removing asks for confirmation and also needs a network connection. Both change the
 * FixturePlayer in place, update the row's text and then call the TeamGoalListener with this
 * adapter's team name.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenlator.JustPlay.AlertDialogCreator
import com.fenlator.JustPlay.CompletionHandlerAlert
import com.fenlator.JustPlay.isNetworkAvailable
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.FixturePlayer
import com.fenlator.JustPlay.features.competition.plugins.viewholders.FixturePlayerViewHolder

class FixturePlayersAdapter(private val teamName: String,
                            private val players: MutableList<FixturePlayer>,
                            private val listener: TeamGoalListener,
                            private val isScorer: Boolean,
                            private val isGameStart: Boolean,
                            private val activity: FragmentActivity,
                            private val basketBall: Boolean )  : RecyclerView.Adapter<FixturePlayerViewHolder>() {

    /**
     * Assigned the same list object as players in init, not a copy.
     */
    private var playerList = emptyList<FixturePlayer>()
    /**
     * Set from the parent in every onCreateViewHolder; binding and the confirm dialog read it, so
     * they rely on a holder having been created first.
     */
    private lateinit var context: Context

    init {
        playerList = players
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixturePlayerViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_fixture_player, parent, false)
        return FixturePlayerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FixturePlayerViewHolder, position: Int) {
        val fixturePlayer = playerList[position]

        holder.playerName.text = fixturePlayer.playerName

        // A null, empty or whitespace-only image value falls back to a generic player image.
        val imgUrl = if (fixturePlayer.playerImg.isNullOrBlank()) {
            "http://assets.example/image/generic_player.png"
        } else {
            fixturePlayer.playerImg
        }
        Glide.with(context).load(imgUrl).into(holder.playerImg)

        if (!isScorer) {
            setPlayerGoal(holder.playerGoals, fixturePlayer.goals)
        } else {
            setPlayerGoal(holder.playerGoals, fixturePlayer.goals)
        }

        holder.addGoalBtn.setOnClickListener{
            if (isGameStart) {
                // The count is raised before the listener is called, so onGoalScore sees the new
                // total; taps before the game starts are ignored.
                fixturePlayer.goals++
                setPlayerGoal(holder.playerGoals, fixturePlayer.goals)
                listener.onGoalScore(teamName, fixturePlayer)
            }
        }
        holder.removeGoalBtn.setOnClickListener{
            // The dialog is only offered while the count is above zero.
            if (isGameStart && fixturePlayer.goals > 0) {
                showAlertDialog(fixturePlayer, holder)
            }
        }
    }

    /**
     * Puts the count and a label on two lines, e.g. 3 shows "3" over "Goals", or over "Point" in
     * basketball mode.
     */
    private fun setPlayerGoal(textView: TextView, goals: Int) {
        if (basketBall) {
            textView.text = "$goals\nPoint"
        } else {
            textView.text = "$goals\nGoals"
        }
    }

    private fun showAlertDialog(fixturePlayer: FixturePlayer, holder: FixturePlayerViewHolder) {
        val message = if (basketBall) "Are you sure you want to remove point?" else "Are you sure you want to remove goal?"
        AlertDialogCreator.makeAlertDialog(activity, "Confirmation", message, "Yes", "Cancel", object: CompletionHandlerAlert{
            override fun onPositiveButtonPressed() {
                if (context.isNetworkAvailable()) {
                    // Checked again because the count may have changed while the dialog was open.
                    // Without a connection nothing changes and no message is shown.
                    if(fixturePlayer.goals > 0) {
                        fixturePlayer.goals--
                        setPlayerGoal(holder.playerGoals, fixturePlayer.goals)
                        listener.onGoalRemove(teamName, fixturePlayer)
                    }
                }
            }
            override fun onNegativeButtonPressed() {

            }
        }, true)

    }

    override fun getItemCount(): Int {
        return playerList.size
    }


}
