/*
 * Wraps a single Boolean, showStats, as a serializable competition setting.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class Config(
    val showStats: Boolean
) : Serializable
