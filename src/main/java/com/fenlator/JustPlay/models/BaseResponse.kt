/*
 * Generic envelope that Gson fills from the responseCode, responseData and responseMessage keys;
 * the companion factories build the same envelope locally for success, client-side failure and
 * loading states.
 */
package com.fenlator.JustPlay.models

import com.google.gson.annotations.SerializedName
import com.fenlator.JustPlay.network.ApiStatusCodes

data class BaseResponse<T>(
    @SerializedName("responseCode")
    val status: Int,
    @SerializedName("responseData")
    val data: T?,
    @SerializedName("responseMessage")
    val message: String?
) {

    companion object {

        fun <T> success(data: T?, msg: String?): BaseResponse<T> {
            return BaseResponse(ApiStatusCodes.StatusSuccess, data, msg)
        }

        /**
         * The data field is set to null here, so only the message can carry the reason for the
         * failure.
         */
        fun <T> clientError(msg: String?): BaseResponse<T> {
            return BaseResponse(ApiStatusCodes.StatusClientError, null, msg)
        }

        fun <T> loading(msg: String?): BaseResponse<T> {
            return BaseResponse(ApiStatusCodes.StatusLoading, null, msg)
        }

    }

}
