/*
 * Describes a game, and type 2 is the only value treated as basketball.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class Game(val id: String, val title: String, val type: Int) : Serializable{
    val isBasketball
    get() = type == 2
}
