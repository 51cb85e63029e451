/*
 * Numeric values for BaseResponse.status; the clientError and loading factories set -1 and 10, and
 * success sets 100.
 */
package com.fenlator.JustPlay.network

object ApiStatusCodes {
    const val StatusClientError = -1
    const val StatusLoading = 10
    const val StatusSuccess = 100
    const val StatusValidationError = 101
    const val StatusSecretKeyError = 102
    const val StatusNoPaymentError = 103
    const val StatusWrongAuthError = 104
    const val StatusAuthRequiredError = 105
    const val StatusWrongHTTPMethodError = 106
    const val StatusServerError = 107
}
