/*
 * Keeps app-wide runtime flags and strings in plain in-memory fields. They are not persisted, so
 * every value resets to the defaults below when the process restarts.
 */
package com.telrilio.noah.manager

object AppGlobalStatusManager {


    /**
     * 是否忽略版本更新
     */
    var ignoreVersionUpdate = false

    /**
     * 是否开启HLg
     */
    var openHLg = false

    /**
     * 返回首页是否展示弹窗
     */
    var showHomePopUpWindow = true

    /**
     * H5是否加密
     */
    var h5cyrpto = true

    /**
     * 首页最大金额
     */
    var homeMaxAmount = ""

    /**
     * 短信二次验证地址
     */
    var smsValidUrl = ""

    /**
     * 当前短信验证码类型
     */
    var smsCurrentCodeType = ""
}
