/*
 * Mutable user record: every text field is a nullable String that starts as null, and only
 * ocrCheck and statusCode are Ints starting at 0.
 */
package com.telrilio.noah.network.response.model

/**
 *
 * @Description:用户信息
 */
class UserInfoModel {
    var userId: String? = null
    var userName: String? = null
    var idCardNo: String? = null
    var cardStatus: String? = null
    var phone: String? = null
    var expireTime: String? = null
    var cardType: String? = null
    var uuid: String? = null
    var headPicUrl: String? = null
    /**
     * These yes/no flags are Strings, so their meaning depends on the text a caller checks for.
     */
    var isOpenVip //是否开通会员
            : String? = null
    var hasCutRateRight //是否有降低借款利率权益
            : String? = null
    var isUserBirthday //今天是否是会员生日
            : String? = null
    var showSkin //是否需要展示皮肤
            : String? = null
    var inviteCode: String? = null
    var userGender: String? = null

    var ocrCheck: Int = 0   // 是否提交了ocr

    var statusCode: Int = 0
}
