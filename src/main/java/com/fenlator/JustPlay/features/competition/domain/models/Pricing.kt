/*
 * One option in a league's pricing list; price is an Int, with its currency as a separate string.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Pricing(
    val _id: String,
    val currency: String,
    val description: String,
    val name: String,
    val price: Int
) : Serializable
