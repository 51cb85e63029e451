/*
 * Groups leagues under a title and a type code.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LeagueResponse(
    val leagues: MutableList<League>,
    val title: String,
    val type: Int,
) : Serializable {
    /**
     * True only when type is 0.
     */
    val isHorizontal get() = type == 0
}
