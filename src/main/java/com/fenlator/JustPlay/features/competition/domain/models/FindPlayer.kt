/*
 * Groups a title, URL and description into one immutable, serializable entry.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class FindPlayer(
    val title: String,
    val url: String,
    val description: String
) : Serializable
