/*
 * Reports a game status change as one boolean; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

interface FetchGameStatusListner {
    fun onGameStatusResponse(isStatusChange: Boolean)
}
