/*
 * Adds shared headers, shared parameters and a signature to outgoing OkHttp requests, then checks
 * each JSON response for a non-success status. The public init(context) wraps the private
 * init(listener) with a listener that reacts to status codes on the main thread. Each request
 * waits until CommonConfig.params has entries, is rewritten by method, and proceeds down the
 * chain. The response body is then read once and rebuilt so later consumers can still read it.
 */
package com.telrilio.noah.network.interceptor

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.telrilio.noah.App
import com.telrilio.noah.R
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.filterSpecialChar
import com.telrilio.noah.manager.AppCacheManager
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.SignUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object ParamsInterceptor {

    /**
     * Receives the response status and message whenever the status does not start with "2"; it is
     * called on the interceptor's thread, not the main thread.
     */
    interface OnHttpErrorListener {
        fun onError(code: String, errMsg: String)
    }

    /**
     * All UI work is posted to the main looper because onError runs off the main thread; only
     * "300" and "800" are acted on, and any other code is ignored.
     */
    fun init(context: Context): Interceptor {
        return init(object : OnHttpErrorListener {
            override fun onError(code: String, errMsg: String) {
                val mainHandler = Handler(Looper.getMainLooper())
                when (code) {
                    "300" -> {// 需要重新登录
                        // Clears cached user data and posts a logout event before the toast, then
                        // opens the phone login screen 800 ms later.
                        mainHandler.post {
                            UmengManager.onProfileSignOff()
                            AppCacheManager.clearAll()
                            EventBus.getDefault().post(AppEvent("type_login_out"))
                            CToast.show(context, R.string.login_first)
                            mainHandler.postDelayed({
                                    ActivityRouter.openPhoneLogin(context)
                            }, 800)
                        }
                    }
                    "800" -> {
                        mainHandler.post {
                            // The dialog needs a live Activity, so nothing is shown for an
                            // application context or a finishing Activity.
                            if (context is Activity && !context.isFinishing) {
                                val commonDialog = CommonDialog(
                                    context, errMsg, false
                                ) {
                                    ActivityRouter.openMain(context)
                                }
                                commonDialog.show()
                            }
                        }
                    }
                }
            }

        })
    }

    /***
     * 请求拦截器
     *
     * 给Get和Post请求添加签名等参数
     */
    private fun init(listener: OnHttpErrorListener): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val method = request.method()
            val builder = request.newBuilder()

            // The request does not proceed until params is non-empty, calling CommonConfig.init on
            // each pass while App.getApp() is non-null.
            while (CommonConfig.params.isEmpty()) {
                if (App.getApp() != null) {
                    CommonConfig.init(App.getApp()!!)
                }
            }

            // 请求头
            when (method) {
                "POST" -> {
                    for ((key, value) in CommonConfig.headers) {
                        builder.addHeader(key, value)
                    }

                    // 表单
                    if (request.body() is FormBody) {
                        // params mirrors the body for signing; form fields are put after the
                        // common ones, so a same-named field replaces the common value in the
                        // signed map while the body carries both.
                        val params = HashMap<String, String>()
                        val bodyBuilder = FormBody.Builder()
                        // 公共参数
                        for ((key, value) in CommonConfig.params) {
                            bodyBuilder.add(key, value.filterSpecialChar())
                            params[key] = value.filterSpecialChar()
                        }
                        // 添加原请求体
                        val formBody = request.body() as FormBody
                        for (i in 0 until formBody.size()) {
                            bodyBuilder.add(formBody.name(i), formBody.value(i))
                            params[formBody.name(i)] = formBody.value(i)
                        }
                        // 签名
                        bodyBuilder.add("signature", SignUtils.paramSign(params))
                        // 添加appId
                        bodyBuilder.add("appId", "xc")

                        builder.post(bodyBuilder.build())
                    }

                    // MultipartBody 包含图片或文件上传
                    if (request.body() is MultipartBody) {
                        // Multipart requests get the common parameters unfiltered and no signature
                        // or appId; the original parts are copied after them.
                        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

                        // 公共参数
                        for ((key, value) in CommonConfig.params) {
                            bodyBuilder.addFormDataPart(key, value)
                        }
                        // 添加原请求体
                        val formBody = request.body() as MultipartBody
                        for (i in 0 until formBody.size()) {
                            bodyBuilder.addPart(formBody.part(i))
                        }

                        builder.post(bodyBuilder.build())
                    }
                }
                "GET" -> {
                    val url = request.url()
                    // Original query pairs go into oriParams so the signature covers them together
                    // with the common parameters added below.
                    val oriParams = SignUtils.url2Map(url.query())
                    val urlBuild = url.newBuilder()
                    // 公共参数
                    for ((key, value) in CommonConfig.params) {
                        urlBuild.addQueryParameter(key, value.filterSpecialChar())
                        oriParams[key] = value.filterSpecialChar()
                    }
                    // 签名
                    urlBuild.addQueryParameter("signature", SignUtils.paramSign(oriParams))
                    // 添加appId
                    urlBuild.addQueryParameter("appId", "xc")

                    // Methods other than POST and GET pass through unchanged, and POST bodies that
                    // are neither form nor multipart only get the headers.
                    builder.url(urlBuild.build())
                }
            }

            val response = chain.proceed(builder.build())

            // 正文 注意：responseBody.string()只能调用一次
            val responseBody = response.body()
            val contentType = responseBody?.contentType()
            // Reading the string consumes the body, so contentType is captured first for the
            // rebuild below.
            val content = response.body()?.string()

            try {
                if (content != null && content.isNotEmpty()) {
                    val json = JSONObject(content)
                    // Non-JSON bodies or a missing "status" or "message" throw here and are only
                    // logged; for example, "200" passes silently while "300" reaches the listener.
                    val code = json.getString("status")
                    val errMsg = json.getString("message")
                    if (!code.startsWith("2")) {
                        listener.onError(code, errMsg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 正文已被读取，需要重新构建response
            return@Interceptor content?.let {
                // Wraps the already-read string in a new body with the original content type; with
                // no body, a plain copy of the response is returned.
                response.newBuilder().body(ResponseBody.create(contentType, content)).build()
            } ?: response.newBuilder().build()
        }
    }
}
