package com.fenlator.JustPlay.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sees each API request before it is sent; it passes the request on unchanged.
 */
class HttpRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
