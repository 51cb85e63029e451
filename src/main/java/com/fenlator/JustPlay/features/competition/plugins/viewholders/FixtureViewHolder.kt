/*
 * Wraps a single ASFixture custom view with the fixture id, so each row holds one fixture
 * component found at construction.
 */
package com.fenlator.JustPlay.features.competition.plugins.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.plugins.customComponents.ASFixture

class FixtureViewHolder(view : View) : RecyclerView.ViewHolder(view){

    val fixture: ASFixture = view.findViewById<ASFixture>(R.id.fixture)

}
