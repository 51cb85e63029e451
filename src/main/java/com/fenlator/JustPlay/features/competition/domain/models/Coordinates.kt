/*
 * Keeps a latitude and longitude pair as strings, not numbers.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class Coordinates(
    val lat: String,
    val lng: String
) : Serializable
