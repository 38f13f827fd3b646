package com.telrilio.noah.network.log

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * 网络请求日志
 */
@RealmClass
open class LogEntity : RealmObject() {

    /**
     * Realm keeps one object per id, so every log needs a distinct value.
     */
    @PrimaryKey
    var id: Long = 0 // 唯一id

    var startTimestamp: Long = 0 // 执行的时间

    var requestUrl: String? = "" // 请求的url

    var requestMethod: String = "GET" // 请求的方法，GET POST 等方式

    var requestProtocol: String = "http/1.1" // http/1.1 等

    /**
     * Nullable text fields start as empty strings rather than null.
     */
    var requestHeader: String? = "" // 请求头

    var requestBodySize: Long = 0 // 请求body的大小

    var requestBody: String? = "" // 请求body

    var responseCode: Int = 0 // 请求后的code码，200等

    var responseHeader: String? = "" // 返回的header

    var responseBodySize: Long = 0 // 返回body的大小

    var responseBody: String? = "" // 返回的body

    var useTime: Long = 0 // 查询接口消耗的时间

    var requestUrlDesc: String = "" // 请求使用的描述
}
