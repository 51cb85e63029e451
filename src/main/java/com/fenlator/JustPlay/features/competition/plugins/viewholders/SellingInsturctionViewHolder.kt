/*
 * Caches the title and text views of one selling-instruction row, resolved once when the holder is
 * built.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.R

class SellingInsturctionViewHolder(view: View) : RecyclerView.ViewHolder(view){

    val title: TextView = view.findViewById<TextView>(R.id.title)
    /**
     * Unlike title, which uses the imported com.facebook.R, desc uses the app's own R and its text
     * id.
     */
    val desc: TextView = view.findViewById<TextView>(com.fenlator.JustPlay.R.id.text)
}
