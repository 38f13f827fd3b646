package com.telrilio.noah.manager

/**
 * Payment status and channel codes are Strings, compared as text. VIP_PAY_DEAL_WITH means the
 * result is undetermined, neither success nor failure.
 */
object RepayManager {

    //复呗支付 支付中
    const val VIP_PAY_INIT = "400"

    //复呗支付 成功
    const val VIP_PAY_SUCCESS = "1"

    //复呗支付 可能成功可能失败
    const val VIP_PAY_DEAL_WITH = "0"

    //复呗支付 失败
    const val VIP_PAY_FAIL = "2"


    const val TYPE_EBJ_ALI_APP = "EBJ_ALI_APP"//支付宝APP

    const val TYPE_EBJ_WX_MINI = "EBJ_WX_MINI"//微信小程序

    const val TYPE_EBJ_ALI_H5 = "EBJ_ALI_H5"//支付宝H5

    const val TYPE_EBJ_ALI_QR_CODE = "EBJ_ALI_QR_CODE"//支付宝二维码H5

    const val TYPE_TTF_ALI_APP = "TTF_ALI_APP"//极速付APP

    const val TYPE_TTF_ALI_QR_CODE = "TTF_ALI_QR_CODE"//极速付二维码

    // 账单来源 标准贷
    const val SOURCE_NORMAL = "source_normal"
    // 账单来源 特殊贷
    const val SOURCE_SPECIAL = "source_special"
    // 支付通道类别 普通通道
    const val CHANNEL_COMMON = "common"
    // 支付通道类别 卡通道
    const val CHANNEL_CARD = "card"

}
