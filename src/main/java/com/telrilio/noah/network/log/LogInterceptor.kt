/*
 * Builds an OkHttp interceptor that records each call's URL, method, headers, bodies, status code
 * and duration into a LogEntity. The request body is turned into text in one of three ways,
 * depending on its type, and the call is timed around chain.proceed. The response body is read
 * from a copy of its buffered source, so the caller can still consume it. The finished entity is
 * then posted to the main thread, where it is saved through LogRealmManager and passed to
 * showInfo.
 */
package com.telrilio.noah.network.log

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.telrilio.noah.network.log.util.JsonUtil
import java.io.EOFException
import java.net.URLDecoder
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource

object LogInterceptor {

    /**
     * 拦截器初始化
     * @return Interceptor
     */
    fun init(): Interceptor {
        // The lambda runs on the thread that executes the call. Every value is captured into local
        // vals before posting, so the posted block only reads finished strings and numbers.
        return Interceptor { chain ->
            //获取请求
            val request: Request = chain.request()

            //获取请求url
            val requestUrl = request.url().toString()

            //获取请求方法
            val requestMethod = request.method()

            //获取请求头
            val requestHeader = Gson().toJson(request.headers().toMultimap())

            //获取请求body
            var requestBody: String? = ""
            // requestBodySize stays 0 for form and multipart bodies. It is set only in the last
            // branch, where it counts string characters rather than bytes.
            var requestBodySize: Long = 0
            val body: RequestBody? = request.body()
            if (body != null) {
                if (body is FormBody) {
                    // Form params.
                    val data: MutableMap<String, String> = HashMap()
                    val size: Int = body.size()
                    for (i in 0 until size) {
                        val name = body.name(i)
                        val value = body.value(i)
                        data[name] = value
                    }
                    requestBody = Gson().toJson(data)
                } else if (body is MultipartBody) {
                    // Multipart params.
                    val data: MutableMap<String, String> = HashMap()
                    val size: Int = body.size()
                    for (i in 0 until size) {
                        val part: MultipartBody.Part = body.part(i)
                        var name = ""
                        val headers = part.headers()?.toMultimap()
                        headers?.forEach { (key, list) ->
                            if (key.equals("Content-Disposition", true)) {
                                // For example, `form-data; name="avatar"; filename="a.png"`
                                // becomes `avatar; filename=a.png`. A part without this header
                                // keeps the key "", so all such parts overwrite one another.
                                name = list[0].replace("form-data; name=", "")
                                    .replace("\"", "")
                            }
                        }
                        val partBody = part.body()
                        // An unknown length is reported as -1, so such parts are read in full.
                        // Parts of 300 bytes or more are recorded as an empty string.
                        if (partBody.contentLength() < 300) {
                            val buffer = Buffer()
                            partBody.writeTo(buffer)
                            val value: String = buffer.readString(Charset.forName("UTF-8"))
                            data[name] = value
                        } else {
                            data[name] = ""
                        }
                    }
                    requestBody = Gson().toJson(data)
                } else {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    try {
                        // URLDecoder throws IllegalArgumentException on a malformed % sequence.
                        // The catch then stores the exception message as the body.
                        requestBody = if (this.isPlaintext(buffer)) {
                            URLDecoder.decode(buffer.readString(Charset.forName("UTF-8")), "UTF-8")
                        } else {
                            buffer.readString(Charset.forName("UTF-8"))
                        }
                        requestBodySize = requestBody!!.length.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        requestBody = e.message
                    }
                }
            }

            //发送网络请求
            val startTimestamp = System.currentTimeMillis()
            // The measured time covers only the rest of the chain, not the request-body capture
            // above.
            val response: Response = chain.proceed(request)
            val useTime = System.currentTimeMillis() - startTimestamp

            //获取返回的code
            val responseCode = response.code()

            //获取返回的headers
            val responseHeader = Gson().toJson(response.headers().toMultimap())

            //获取返回的body
            var responseBody: String? = ""
            var responseBodySize: Long = 0
            val body1 = response.body()
            try {
                val source: BufferedSource? = body1?.source()
                // Requesting Long.MAX_VALUE pulls the whole response into memory. clone() then
                // reads a copy and leaves the shared buffer unread for the caller.
                source?.request(Long.MAX_VALUE)
                val buffer: Buffer? = source?.buffer()
                // 空body时不读取内容
                if (body1 == null || body1.contentLength() != 0L) {
                    responseBody = buffer?.clone()?.readString(Charset.forName("UTF-8"))
                    responseBodySize = responseBody!!.length.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                responseBody = e.message
            }
            // Realm instances are bound to the thread that opened them. Posting here keeps insert
            // on the main thread, where the single instance in LogRealmManager is expected to
            // live.
            Handler(Looper.getMainLooper()).post {
                run {
                    val entity = LogEntity().also {
                        // Because insert uses copyToRealmOrUpdate, two calls that start in the
                        // same millisecond share this id, and the later one replaces the earlier
                        // row.
                        it.id = startTimestamp
                        //请求url
                        it.requestUrl = requestUrl
                        //请求开始时间戳
                        it.startTimestamp = startTimestamp
                        //耗时
                        it.useTime = useTime
                        //请求方法 Post、Get
                        it.requestMethod = requestMethod
                        //请求头
                        it.requestHeader = requestHeader
                        //返回code
                        it.responseCode = responseCode
                        //返回header
                        it.responseHeader = responseHeader
                        //请求参数body
                        it.requestBody = requestBody
                        //请求参数body大小
                        it.requestBodySize = requestBodySize
                        //请求返回body
                        it.responseBody = responseBody
                        //请求返回body大小
                        it.responseBodySize = responseBodySize
                    }

                    //保存到Realm
                    this.save(entity)

                    //信息
                    this.showInfo(entity)
                }
            }
            //响应体的应用
            response.newBuilder().build()
        }
    }

    /**
     * Checks at most the first 64 bytes and decodes up to 16 code points, leaving the original
     * buffer unread. A control character that is not whitespace, such as 0x00, gives false. So
     * does a multi-byte sequence cut off at the 64-byte limit, which raises EOFException. An empty
     * buffer gives true.
     */
    internal fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    internal fun save(entity: LogEntity) {
        LogRealmManager.insert(entity)
    }

    /**
     * Builds a multi-line summary with a request section and then a response section. The request
     * body line is added only when that body is non-empty.
     */
    internal fun showInfo(entity: LogEntity) {
        val logBuffer = StringBuffer()
        logBuffer.append("\n-----------------------------NetWork-----------------------------")
        logBuffer.append("\n-----------------------------Request-----------------------------")
        logBuffer.append("\n--> url：${entity.requestMethod} ${entity.requestUrl} ${entity.requestProtocol}")
        if (!entity.requestBody.isNullOrEmpty()) {
            logBuffer.append("\n--> body：${JsonUtil.jsonFormat(entity.requestBody)} size：(${entity.requestBodySize} B)")
        }
        logBuffer.append("\n-----------------------------Response-----------------------------")
            .append("\n<-- code：${entity.responseCode}")
            .append("\n<-- body：${JsonUtil.jsonFormat(entity.responseBody)} size：(${entity.responseBodySize} B)")
            .append("\n<-- end use time：${entity.useTime}")
    }

}
