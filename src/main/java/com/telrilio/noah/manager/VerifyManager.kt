/*
 * Groups string constants for identity and bank-card verification. They are keys paired with their
 * allowed values: where ID-card verification started, and credit or recharge card binding.
 * Alongside them are the certification flags "1" and "0", the OCR kinds, the ID-card sides and the
 * provider names.
 */
package com.telrilio.noah.manager

object VerifyManager {
    const val KEY_IDCARD_FROM = "key_idcard_from"
    const val IDCARD_FROM_MAIN = "idcard_from_main"
    const val IDCARD_FROM_MINE = "idcard_from_mine"
    const val IDCARD_FROM_SETTING = "idcard_from_setting"
    const val IDCARD_FROM_REPAYMENT = "idcard_from_repayment"
    const val KEY_BANKCARD_TYPE = "key_card_type" // 绑卡类型（授信还是充值绑卡）
    const val KEY_BANKCARD_DATA = "key_bankcard_data" // 银行卡信息
    const val INIT_HAS_CERTIFICATION = "1" // 已实名
    const val INIT_UN_CERTIFICATION = "0" // 未实名
    const val BANKCARD_CREDIT = "credit" // 授信绑卡
    const val BANKCARD_RECHARGE = "recharge" // 充值绑卡
    const val KEY_PLC = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJqfvseFrcQxC7oniLKqX9J+sLfZFfB8\n2nGCutw0dJP6lrSLFGS1LQRPpjgz0cfkL0NhxuL/eLM98lM4iMAwQzMCAwEAAQ==\n"
    /**
     * A transformation string in the form Java's Cipher.getInstance accepts: RSA, no block mode,
     * OAEP padding.
     */
    const val KEY_PLC_MODE = "RSA/NONE/OAEPPadding"
    const val OCR_IDCARD = "ID"
    const val OCR_BANK = "BANK"
    const val IDCARD_FRONT = "face"
    const val IDCARD_BACK = "back"
    const val ORG_LF = "LINKFACE" //面容
    const val ORG_ALIYUN = "aliyun" // 阿里
    const val ORG_XNWE = "XNWE"
    const val KEY_VERIFY_BANKCARD_INFO = "key_verify_bankcard_info" // 绑卡实名信息
    const val KEY_FACE_FAILED_MESSAGE = "key_face_failed_message" // 人脸失败信息
}
