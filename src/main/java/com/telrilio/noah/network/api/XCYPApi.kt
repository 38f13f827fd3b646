/*
 * Builds the backend service anew on each call. Its fresh OkHttp client runs ParamsInterceptor
 * before LogInterceptor, so the log shows the parameters that were added, and it has 15-second
 * connect and read timeouts.
 */
package com.telrilio.noah.network.api

import android.content.Context
import com.telrilio.noah.network.interceptor.ParamsInterceptor
import com.telrilio.noah.network.log.LogInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's backend: XCYPService on HostUrl.currentHost, each request signed by ParamsInterceptor
 * (which reports a signed-off session or a server notice on the given context) and recorded by
 * LogInterceptor.
 */
object XCYPApi {

    fun getService(context: Context): XCYPService {
        val client = OkHttpClient.Builder()
            .addInterceptor(ParamsInterceptor.init(context))
            .addInterceptor(LogInterceptor.init())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        // The host is read at build time, so a host switch affects only services built afterwards.
        return Retrofit.Builder()
            .baseUrl(HostUrl.currentHost)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
            .create(XCYPService::class.java)
    }
}
