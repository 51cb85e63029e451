/*
 * Declares a check of whether the current user referees the league with a given id. The check both
 * returns a Boolean and takes a listener that receives an isReferee flag.
 */
package com.fenlator.JustPlay.features.competition.domain.repository

import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener

import kotlinx.coroutines.CoroutineScope

interface UserRepository {

    fun isCurrentUserReferee(
        leagueId: String,
        listener: FetchUserRefereeInfoListener,
        lifeCycleScope: CoroutineScope
    ): Boolean
}
