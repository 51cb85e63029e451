/*
 * Builds the HTTP stack by hand. Two interceptors go into an OkHttpClient with timeouts, that
 * client backs a Retrofit instance that converts with Gson and supports coroutines, and Retrofit
 * generates the RetrofitClientService implementation. provideRetrofitClientService calls these
 * providers in that order itself, and createJsonRequestBody turns a parameter map into the JSON
 * body that the PATCH and POST endpoints take.
 */
package com.fenlator.JustPlay.network

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.fenlator.JustPlay.C
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    @Singleton
    fun provideHttpRequestInterceptor(): HttpRequestInterceptor {
        return HttpRequestInterceptor()
    }

    @Singleton
    fun provideRedirectInterceptor(): RedirectInterceptor {
        return RedirectInterceptor()
    }

    @Singleton
    fun provideOkHttpClient(
        httpRequestInterceptor: HttpRequestInterceptor,
        redirectInterceptor: RedirectInterceptor
    ): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        // Interceptors run in the order they are added, so the request interceptor sees each call
        // before the redirect interceptor does.
        clientBuilder.addInterceptor(httpRequestInterceptor)
        clientBuilder.addInterceptor(redirectInterceptor)
        // Timeouts are counted in seconds, and reads and writes share one value.
        clientBuilder.connectTimeout(C.API_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
        clientBuilder.readTimeout(C.API_READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(C.API_READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        return clientBuilder.build()
    }

    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // The base URL can be overridden through the justplay.api.baseUrl system property, and the
        // endpoint paths in RetrofitClientService are resolved relative to it.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("justplay.api.baseUrl", "https://api-node-v1.service.example/api/v1/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    @Singleton
    fun provideRetrofitClientService(): RetrofitClientService {
        // Calls the providers directly, so each invocation builds a new interceptor pair, a new
        // client and a new Retrofit instance.
        return NetworkModule
            .provideRetrofit(
                NetworkModule.provideOkHttpClient(
                    NetworkModule.provideHttpRequestInterceptor(),
                    NetworkModule.provideRedirectInterceptor()
                )
            ).create(RetrofitClientService::class.java)
    }

    // Only the first map is serialized into the JSON body.
    fun createJsonRequestBody(vararg params: HashMap<String, Any>) =
        Gson().toJson(params[0]).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

}
