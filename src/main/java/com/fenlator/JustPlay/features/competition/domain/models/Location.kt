/*
 * Describes a place by title, address and coordinates, with its city and country referenced only
 * by id strings.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Location(
    val title: String,
    val description: String,
    val address: Address,
    val coordinates: Coordinates,
    val cityId: String,
    val countryId: String
) : Serializable
