/*
 * Runs the splash screen's startup requests, each through the execute extension tied to the
 * activity, and reports results back through the view. switchHost asks the current host for a host
 * address and passes the view either that address or a fallback. loadAppConfig and loadSplashAd
 * feed the config manager and the ad display. loadQueryVariable refreshes the public dictionary in
 * memory and in SharedPreferences when it changed, then tells the view whether to proceed. The
 * methods never call each other, so the caller decides their order.
 */
package com.telrilio.noah.modules.splash

import com.google.gson.Gson
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.modules.env.EnvUtil
import com.telrilio.noah.network.api.HostUrl
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.api.XCYPService
import com.telrilio.noah.network.interceptor.ParamsInterceptor
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.utils.SpUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 启动界面业务层
 */
internal class SplashPresenter(activity: RxAppCompatActivity, view: SplashContract.View) : SplashContract.Presenter, BasePresenter<SplashContract.View>(activity, view) {

    /**
     * Builds a one-off client with 3-second timeouts and no ParamsInterceptor, aimed at
     * HostUrl.currentHost, so a slow lookup gives up quickly and lands in the fallback path.
     */
    override fun switchHost() {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.readTimeout(3, TimeUnit.SECONDS)
        clientBuilder.connectTimeout(3, TimeUnit.SECONDS)
        val client = clientBuilder.build()
        val apiClient = Retrofit.Builder()
                .baseUrl(HostUrl.currentHost)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(XCYPService::class.java)
                .urlSwitchHost()
        apiClient.execute(activity!!) {
            onNext {
                // Needs both a successful status and a non-empty originUrl; otherwise the view
                // gets EnvUtil.getCurrentHost(), the same fallback used on a network error.
                if (it.isOk() && !it.originUrl.isNullOrEmpty()) {
                    // When the current host already equals this fixed address, that address is
                    // handed back unchanged, and the returned originUrl, crypto flag and SMS URL
                    // are all ignored.
                    if (HostUrl.currentHost != "http://203.0.113.25:3600/server/") {
                        // The view is notified before the two globals below are set, so anything
                        // that reads them synchronously inside the callback still sees the old
                        // values.
                        view?.onHostUrlReceived(it.originUrl!!)
                        // A missing flag defaults to true and a missing validUrl to an empty
                        // string.
                        AppGlobalStatusManager.h5cyrpto = it.comfirmH5crypto ?: true
                        AppGlobalStatusManager.smsValidUrl = it.validUrl ?: ""
                    } else {
                        view?.onHostUrlReceived("http://203.0.113.25:3600/server/")
                    }
                } else {
                    view?.onHostUrlReceived(EnvUtil.getCurrentHost())
                }
            }
            onError {
                view?.onHostUrlReceived(EnvUtil.getCurrentHost())
            }
        }
    }

    /**
     * Config is applied only when the response has data; errors are swallowed, so AppConfigManager
     * keeps whatever it held before.
     */
    override fun loadAppConfig() {
        XCYPApi.getService(activity!!).urlAppConfig().execute(activity!!) {
            onNext {
                if (it.hasData) {
                    AppConfigManager.getInstance().config(it.data!!)
                }
            }
            onError { }
        }
    }

    /**
     * 请求启动页广告图，获取资源成功后更新到View层。
     */
    override fun loadSplashAd() {
        val okhttpClient = OkHttpClient.Builder()
        // Unlike switchHost, this request carries ParamsInterceptor parameters and uses
        // 5-second timeouts.
        okhttpClient.addInterceptor(ParamsInterceptor.init(activity!!))
        okhttpClient.readTimeout(5, TimeUnit.SECONDS)
        okhttpClient.connectTimeout(5, TimeUnit.SECONDS)
        val apiClient = Retrofit.Builder()
                .baseUrl(HostUrl.currentHost)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okhttpClient.build())
                .build().create(XCYPService::class.java)
                .getSplashAd()
        apiClient.execute(activity!!) {
            onNext {
                // Either argument is null when body or detail is missing, and the error path
                // passes two nulls, so showAd must accept nulls on both paths.
                view?.showAd(it.body?.advertisementDetail?.advertisementUrl, it.body?.advertisementKeepTime)
            }
            onError {
                it.printStackTrace()
                view?.showAd(null, null)
            }
        }
    }

    override fun loadQueryVariable() {
        XCYPApi.getService(activity!!).getQueryVariable().execute(activity!!) {
            onNext { data ->
                if (data.hasBody) {
                    // With no pref, oldCache is null and never equals the JSON string, so the
                    // dictionary is always refreshed.
                    val oldCache = if (SpUtils.pref != null) SpUtils.pref!!.getString("public_dict_cache", "") as String else null
                    val newCache = Gson().toJson(data.body)
                    var needRefresh = false
                    // Compares serialized JSON text: if the cached text equals the new body's
                    // JSON, both memory and disk updates are skipped, but navigateNext(true) still
                    // runs.
                    if (newCache != oldCache) {
                        // 新数据和缓存比对，如果不一致，需要更新字典缓存
                        needRefresh = true
                    }
                    val newDictData: Any? = data.body
                    if (needRefresh) {
                        // 更新字典内存缓存
                        PublicDictManager.instance.config(data.body!!)
                        // 存入当前接口返回值
                        SpUtils.pref?.edit()?.run {
                            // Picks the setter matching the body's runtime type; any other body is
                            // stored as Gson JSON, the same form newCache is compared against.
                            if (newDictData is String) {
                                putString("public_dict_cache", newDictData)
                            } else if (newDictData is Boolean) {
                                putBoolean("public_dict_cache", newDictData)
                            } else if (newDictData is Int) {
                                putInt("public_dict_cache", newDictData)
                            } else if (newDictData is Long) {
                                putLong("public_dict_cache", newDictData)
                            } else if (newDictData is Float) {
                                putFloat("public_dict_cache", newDictData)
                            } else {
                                putString("public_dict_cache", Gson().toJson(newDictData))
                            }
                            apply()
                        }
                    }
                    // True whenever a body exists, changed or not; a missing body or an error
                    // gives false.
                    view?.navigateNext(true)
                } else {
                    view?.navigateNext(false)
                }
            }
            onError {
                view?.navigateNext(false)
            }
        }
    }

}
