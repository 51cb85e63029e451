/*
 * Runs two network calls for the selling-plan screen and reports their results through LiveData
 * wrapped in Event. getPaymentUrl sends the params as a JSON body, posts the response body to
 * paymentUrl on success, and on failure sends the server's responseMessage to errorMessage.
 * validCoupon checks a promo code for a league and posts to validCoupon either the body or a
 * BaseResponse built from the error body, so observers read success and rejection from one stream.
 * loading and promoLoading track the two calls separately, and job holds whichever call was
 * launched last.
 */
package com.fenlator.JustPlay.features.competition.view.sellingPlan

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fenlator.JustPlay.Event
import com.fenlator.JustPlay.models.BaseResponse
import com.fenlator.JustPlay.network.NetworkModule
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import org.json.JSONObject

class SellingPlanViewModel : ViewModel() {
    val errorMessage = MutableLiveData<Event<String>>()
    val paymentUrl = MutableLiveData<Event<BaseResponse<String>>>()
    var job: Job? = null
    /**
     * Prefixes the throwable's localized message, so a failed request shows as "Exception handled:
     * " followed by that message, and loading is ended through onError.
     */
    val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        onError("Exception handled: ${throwable.localizedMessage}")
    }
    val loading = MutableLiveData<Event<Boolean>>()
    val promoLoading = MutableLiveData<Event<Boolean>>()
    val validCoupon = MutableLiveData<Event<BaseResponse<JsonObject>>>()

    fun getPaymentUrl(params: HashMap<String, Any>) {
        // Set with value rather than posted, so this must be called on the main thread.
        loading.value = Event(true)
        // Runs in viewModelScope, so clearing the view model cancels every request; a failure of
        // the request or of reading its answer goes to exceptionHandler.
        job = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val service = NetworkModule.provideRetrofitClientService()

            val body = NetworkModule.createJsonRequestBody(params)
            val response = service.getPaymentUrl(body)

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    paymentUrl.postValue(Event(response.body()!!))
                    loading.value = Event(false)
                } else {
                    response.errorBody()?.let { error ->
                        error.string().let {

                            // The error body must be JSON with a string field responseMessage;
                            // otherwise JSONObject throws and exceptionHandler reports that
                            // exception instead.
                            val getDetails = JSONObject(it).getString("responseMessage")
                            onError(
                                getDetails
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * This posts the LiveData values, so it may be called from any thread, as exceptionHandler does.
     */
    private fun onError(message: String) {
        errorMessage.postValue(Event(message))
        loading.postValue(Event(false))
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun validCoupon(params: HashMap<String, Any>, leagueId: String) {

        promoLoading.value = Event(true)
        job = viewModelScope.launch(Dispatchers.IO) {
            val service = NetworkModule.provideRetrofitClientService()

            val body = NetworkModule.createJsonRequestBody(params)
            // A network IOException becomes null, which falls to the else branch below, where
            // nothing is posted to validCoupon and only promo loading ends.
            val response = try { service.validPromoCode(leagueId, body) } catch (e: IOException) { null }

            withContext(Dispatchers.Main) {
                // Cleared before branching, so promo loading ends on both success and failure,
                // also when the request failed.
                promoLoading.value = Event(false)
                if (response?.isSuccessful == true) {
                    validCoupon.postValue(Event(response.body()!!))
                } else {
                    try {
                        response?.errorBody()?.let { error ->
                            error.string().let {

                                val json = JSONObject(it)
                                // Expects an error body with an int responseCode and a
                                // responseData object holding userFriendlyMessage; a missing field
                                // throws and is only logged by the catch below.
                                val getCode = json.getInt("responseCode")
                                val userFriendly = json.getJSONObject("responseData")
                                    .getString("userFriendlyMessage")
                                // Built from the response code, null and the user-friendly
                                // message, so observers of validCoupon can tell a rejected code
                                // from its code and message.
                                val baseResponse = BaseResponse<JsonObject>(
                                    getCode,
                                    null, userFriendly
                                )
                                validCoupon.postValue(Event(baseResponse))

                            }
                        }

                    } catch (e: Exception) {
                        Log.e("tag", e.message.toString())
                    }


                }
            }
        }

    }

}
