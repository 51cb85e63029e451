/*
 * Callback through which adapters report a tapped league to their owner.
 */
package com.fenlator.JustPlay.features.competition.plugins.adapters

import com.fenlator.JustPlay.features.competition.domain.models.League

interface CompetitionListener {
    fun onCompetitionClick(league: League)
}
