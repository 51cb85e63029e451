/*
 * Holds one league's details as an immutable record that Gson fills from JSON by field name, with
 * the JSON key _id read into id.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class League(
    @SerializedName("_id")
    val id: String,
    val createdAt: Long,
    val config: Config,
    val date: String,
    val description: String,
    val duration: String,
    val gameId: Any,
    val game: Game,
    val images: List<String>?,
    val locationId: Any,
    val locationName: String,
    val name: String,
    val pricing: List<Pricing>,
    val summary: String,
    val termsAndConditionText: String,
    val termsAndConditionUrl: String,
    val time: String,
    val type: Int,
    val updatedAt: Long,
    val users: List<String>,
    val findPlayer: FindPlayer,
    val location: Location,
    val instructions: List<Instructions>
): Serializable
