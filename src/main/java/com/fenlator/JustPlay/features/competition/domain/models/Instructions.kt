/*
 * Holds one instruction's title, description, status and id, and is Serializable.
 */
package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

data class Instructions(
    val title: String,
    val description: String,
    val status: String,
    val _id: String
    ):Serializable
