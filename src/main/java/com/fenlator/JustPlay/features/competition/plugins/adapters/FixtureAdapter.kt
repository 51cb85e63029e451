/*
 * Binds fixtures into rows whose custom fixture view draws the match, told whether the sport is
 * basketball. A header is shown only when the adapter allows headers and the fixture asks for one,
 * and taps go to an optional listener.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenlator.JustPlay.R
import com.fenlator.JustPlay.features.competition.domain.models.Fixture
import com.fenlator.JustPlay.features.competition.plugins.viewholders.FixtureViewHolder

class FixtureAdapter(
    private val fixtures: List<Fixture>,
    private val showHeader: Boolean = false,
    private val listener: FixtureClickListener? = null,
    private val isBasketball: Boolean
) : RecyclerView.Adapter<FixtureViewHolder>() {

    companion object {
        interface FixtureClickListener {
            fun onFixtureClick(fixture: Fixture?)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixtureViewHolder {
        return FixtureViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_fixtures, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FixtureViewHolder, position: Int) {
        val fixture = fixtures[position]
        holder.fixture.setData(fixture, isBasketball)
        // Both must hold; comparing with true treats a null flag on the fixture as false.
        if(showHeader && fixtures[position].showHeader == true) {
            holder.fixture.showHeader()
        }

        holder.fixture.setOnClickListener {
            // With no listener given, taps do nothing.
            listener?.onFixtureClick(fixture)
        }
    }

    override fun getItemCount(): Int {
        return fixtures.size
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position and header state never carries over to another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
