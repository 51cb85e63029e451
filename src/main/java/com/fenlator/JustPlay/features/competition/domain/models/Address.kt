package com.fenlator.JustPlay.features.competition.domain.models

import java.io.Serializable

/**
 * The address of a league's location, shown by its title.
 */
data class Address(
    val title: String
) : Serializable
