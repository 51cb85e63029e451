/*
 * Reports whether the user is a referee; there is no error callback.
 */
package com.fenlator.JustPlay.features.competition.domain.repository.responseListeners

interface FetchUserRefereeInfoListener {
    fun onFirebaseResponse(isReferee: Boolean)
}
