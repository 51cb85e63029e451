package com.fenlator.JustPlay.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sits after HttpRequestInterceptor; redirects are followed by OkHttp itself, so it passes the
 * call on unchanged.
 */
class RedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
