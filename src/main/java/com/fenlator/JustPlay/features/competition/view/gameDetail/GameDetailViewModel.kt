/*
 * Gives the game detail screen access to the referee lookup and holds a referee flag and any error
 * as LiveData.
 */
package com.fenlator.JustPlay.features.competition.view.gameDetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchUserRefereeInfoListener
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchUserRefereeInfoUseCase

class GameDetailViewModel(private val fetchUserRefereeInfoUseCase: FetchUserRefereeInfoUseCase) : ViewModel() {

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable>  = _error

    private val _isUserReferee = MutableLiveData<Boolean>()
    val isUserReferee: LiveData<Boolean>  = _isUserReferee

    /**
     * setValue throws when called off the main thread, and that failure is caught and posted to
     * error, since postValue works from any thread.
     */
    fun updateUserReferee(isReferee: Boolean) {
        try {
            _isUserReferee.value = isReferee
        } catch (error: Throwable) {
            _error.postValue(error)
        }
    }

    fun isUserRefereeValue() = isUserReferee.value

    fun fetchUserRefereeInfo(leagueId: String, listener: FetchUserRefereeInfoListener) {
        // The use case gets viewModelScope, so work it launches there is cancelled when this
        // ViewModel is cleared. The answer goes to the listener, not to isUserReferee.
        fetchUserRefereeInfoUseCase.execute(leagueId, listener, viewModelScope)
    }
}
