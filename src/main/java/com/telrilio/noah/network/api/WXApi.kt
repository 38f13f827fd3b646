/*
 * Builds a Retrofit service for WeChat's two OAuth token calls, with Gson parsing and RxJava2
 * Observables. Each getService call makes a new Retrofit instance. The app id, secret and grant
 * types default from WXManager and fixed strings, so callers supply only the code or the refresh
 * token.
 */
package com.telrilio.noah.network.api

import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.network.response.WXTokenResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth token calls, on the host that the system property "noah.wx.host" names (a run or a
 * test points it at its server), else on WeChat's API host.
 */
object WXApi {

    interface WXService {

        /**
         * Exchanges a login authorization code for a token; code follows defaulted parameters, so
         * callers pass it by name.
         */
        @GET("sns/oauth2/access_token")
        fun accessToken(@Query("appid") appId: String = WXManager.APP_ID,
                        @Query("secret") secret: String = WXManager.APP_SECRET,
                        @Query("code") code: String,
                        @Query("grant_type") grantType: String = "authorization_code"): Observable<WXTokenResponse>

        /**
         * Renews a token from its refresh_token, with the grant type fixed to refresh_token.
         */
        @GET("sns/oauth2/refresh_token")
        fun refreshToken(@Query("appid") appId: String = WXManager.APP_ID,
                         @Query("grant_type") grantType: String = "refresh_token",
                         @Query("refresh_token") refreshToken: String): Observable<WXTokenResponse>
    }

    /**
     * The system property is read on every call, so setting it before getService is enough;
     * Retrofit requires the base URL to end in "/".
     */
    fun getService(): WXService = Retrofit.Builder()
        .baseUrl(System.getProperty("noah.wx.host") ?: "https://api.weixin.qq.com/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(WXService::class.java)
}
