package com.fenlator.JustPlay.features.competition.data

import com.google.firebase.auth.FirebaseAuth
import com.fenlator.JustPlay.AppDataSingleton
import com.fenlator.JustPlay.features.competition.domain.repository.UserRepository
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener
import com.fenlator.JustPlay.network.NetworkModule
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks the backend whether the signed-in user referees a league and reports the answer through the
 * listener.
 */
class UserRepositoryImpl : UserRepository {
    // Firebase references
    private var mAuth = FirebaseAuth.getInstance()

    override fun isCurrentUserReferee(leagueId: String, listener: FetchUserRefereeInfoListener, lifeCycleScope: CoroutineScope): Boolean {
        var tempIsReferee = false

        //Get the users id
        var userId = mAuth.currentUser?.uid

        val cityName = AppDataSingleton.getAppData().city.name

        val sportName = AppDataSingleton.getAppData().currentSport.name

        //Check if the ID is null or empty
        if (!userId.isNullOrEmpty()) {
            lifeCycleScope.launch {
                var response = try { NetworkModule.provideRetrofitClientService()
                    .getRefereeStatusAsync(userId, leagueId) } catch (e: IOException) { null }

                // Only an HTTP 200 counts as referee; any other status, or a failed request, reports
                // false.
                tempIsReferee = response?.code() == 200

                listener.onFirebaseResponse(tempIsReferee)
            }
        }

        // The launched request has not finished by this point, so this returns false; callers get
        // the real answer from the listener.
        return tempIsReferee
    }
}
