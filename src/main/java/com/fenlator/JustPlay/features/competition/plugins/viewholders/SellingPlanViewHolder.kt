/*
 * Caches a plan row's name, details and select control when the holder is built.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R

class SellingPlanViewHolder(view : View) : RecyclerView.ViewHolder(view){

    val planName: TextView = view.findViewById<TextView>(R.id.plan_name)
    val planDetail: TextView = view.findViewById<TextView>(R.id.plan_details)
    /**
     * selectBtn is typed as plain View, so any kind of view under selectButton fits, and only View
     * members such as click listeners are available on it.
     */
    val selectBtn: View = view.findViewById<View>(R.id.selectButton)

}
