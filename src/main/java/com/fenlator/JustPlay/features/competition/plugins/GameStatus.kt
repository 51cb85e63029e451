/*
 * Maps a fixture's numeric status code to a match phase and offers a shortcut that tells whether
 * the fixture has finished.
 */
package com.fenlator.JustPlay.features.competition.plugins

import com.fenlator.JustPlay.features.competition.domain.models.Fixture

enum class GameStatus {
    notStarted, started, halfTime, secoundHalfTime, finished;

    companion object {
        fun getStatus(fixture: Fixture): GameStatus {
            return when (fixture.status) {
                0 -> notStarted
                1 -> started
                2 -> halfTime
                3 -> secoundHalfTime
                4 -> finished
                else -> {
                    notStarted
                }
            }

        }

        /**
         * True only for status code 4; unknown codes count as not ended.
         */
        fun isDidEnd(fixture: Fixture): Boolean {
            return getStatus(fixture) == finished
        }
    }
}
