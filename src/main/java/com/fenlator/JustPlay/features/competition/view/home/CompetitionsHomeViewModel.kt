/*
 * Serves the home screen's data: the league list is handed to the use case, while a single league
 * is fetched here and posted to league for the fragment to observe.
 */
package com.fenlator.JustPlay.features.competition.view.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenlator.JustPlay.features.competition.domain.models.League
import com.fenlator.JustPlay.features.competition.domain.repository.responseListeners.FetchCompetitionsListeners
import com.fenlator.JustPlay.features.competition.domain.usecase.FetchCompetitionsUseCase
import com.fenlator.JustPlay.models.BaseResponse
import com.fenlator.JustPlay.network.NetworkModule

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompetitionsHomeViewModel(private val useCase: FetchCompetitionsUseCase): ViewModel() {
    var job: Job? = null
    val errorMessage = MutableLiveData<String>()
    val league = MutableLiveData<BaseResponse<League>>()

    fun getCompetitions(listeners: FetchCompetitionsListeners){
         // The use case gets viewModelScope, which is cancelled when this view model is cleared,
         // and it reports to the listener rather than through LiveData.
         useCase.execute(listeners, viewModelScope)
       }

    fun getLeagueDetails(leagueId: String) {
        // This runs on its own IO scope rather than viewModelScope, so the job is kept for
        // onCleared to cancel, and each call overwrites it.
        job = CoroutineScope(Dispatchers.IO).launch {
            // An IOException becomes a null response, which falls to onError.
            val response = try { NetworkModule.provideRetrofitClientService().getLeaguesDetails(leagueId,"sharing") } catch (e: IOException) { null }

            withContext(Dispatchers.Main) {
                if(response?.isSuccessful == true){
                    league.postValue(response.body())
                }else{
                    onError("Error : ${response?.message()} ")
                }
            }
        }
    }

    private fun onError(message: String) {
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

}
