/*
 * Builds a catalogue of backend endpoints, each a ConfigEntity holding a path, an HTTP method name
 * and a short Chinese label. The whole catalogue comes from one read-only property whose getter
 * rebuilds the list from scratch, so there is no cached or shared state and no call order to
 * respect. Entries are appended in a fixed sequence that roughly follows app areas: startup and
 * home page, loan confirmation and repayment, login and registration, account and identity checks,
 * cards, messages, loan history, VIP purchases, and three slash-prefixed paths at the end.
 */
package com.telrilio.noah.config

import com.telrilio.noah.network.log.ConfigEntity

/**
 * Singleton with no fields of its own; all of its data comes from the computed property below.
 */
object NetworkConfig {
    /**
     * Custom getter with no backing field: each read runs the block again and returns a new
     * ArrayList with the same entries. Reading it in a loop repeats the allocation, and a caller
     * that changes its copy does not affect later reads. To add an endpoint, append a ConfigEntity
     * here; list position is the only ordering the property exposes.
     */
    val apiConfigs: List<ConfigEntity>
        get() {
            // Built as a mutable ArrayList but returned through the read-only List type, which
            // hides add and remove from callers.
            val configEntityList = ArrayList<ConfigEntity>()

            // Constructor arguments are positional: path first, then the HTTP method as an
            // upper-case string, then the label. These first two paths are single bare segments
            // with no version, unlike the common/ paths that follow.
            configEntityList.add(ConfigEntity("switch", "GET", "FE域名开关"))
            configEntityList.add(ConfigEntity("appconfig", "GET", "FE公共配置"))
            // Only entry under api/log; its version segment is 1.0, without the v prefix that the
            // common/ entries use.
            configEntityList.add(ConfigEntity("api/log/h5/1.0/uv", "POST", "埋点"))
            configEntityList.add(ConfigEntity("common/assist/v3.0/queryAdvertising", "GET", "启动页"))
            configEntityList.add(ConfigEntity("common/assist/v3.0/checkAppVersion", "GET", "版本信息"))
            configEntityList.add(ConfigEntity("common/common/v3.0/queryVariable", "POST", "App公共信息"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/indexPopUp", "POST", "首页弹窗"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/confirmIndexPopUp", "POST", "首页弹窗点击确认"))
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.1/loanIndex", "POST", "首页"
                )
            )
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.2/queryIndexNotify", "GET", "首页消息公告"
                )
            )
            // Many loan, account and card paths end in .security; the suffix is part of the
            // literal string, so dropping it yields a different path value.
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.2/applyLoan.security",
                    "POST", "首页申请借款"
                )
            )
            configEntityList.add(ConfigEntity("common/loan/v3.0/saveloanapplyIsClick", "POST", "修改借款状态"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/changeLoanTerm.security", "POST", "确认要款-更改分期期数"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/confirmPayment.security", "POST", "确认要款-确认"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/queryCurrentRepayment.security", "POST", "还款-部分还款信息"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/tryRepaymentCurrent.security", "POST", "还款-当前还款信息"))
            // Repayment entries mix common/loan/v3.0 and common/juhe/v4.0 paths, interleaved in
            // repayment order rather than grouped by prefix.
            configEntityList.add(ConfigEntity("common/juhe/v4.0/payWay.security", "POST", "还款-当前还款方式"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/tryRepaymentAll.security", "POST", "还款-全部还款信息"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/confirmRepayment.security", "POST", "还款-卡扣还款"))
            configEntityList.add(ConfigEntity("common/juhe/v4.0/confrimPayOrder.security", "POST", "还款-聚合支付订单"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/saveloanrepayIsClick", "POST", "还款-更改还款成功失败状态"))
            // The three SMS-sending paths for login, registration and password reset end in
            // .verify instead of .security, while the login, register and reset calls themselves
            // carry neither suffix.
            configEntityList.add(ConfigEntity("common/user/v3.0/sendLoginSmsCode.verify", "POST", "登录发送验证码"))
            configEntityList.add(ConfigEntity("common/user/v3.0/smsCodeLogin", "POST", "验证码登录"))
            configEntityList.add(ConfigEntity("common/user/v3.0/login", "POST", "密码登录"))
            configEntityList.add(ConfigEntity("common/user/v3.0/sendRegisterSMSNotice.verify", "POST", "注册发送验证码"))
            configEntityList.add(ConfigEntity("common/user/v3.0/register", "POST", "注册"))
            configEntityList.add(ConfigEntity("common/oauth2/v3.0/authAccess", "POST", "获取微信登录用户信息"))
            configEntityList.add(ConfigEntity("common/oauth2/v3.0/checkPhoneRegister", "POST", "微信登录手机号校验"))
            configEntityList.add(ConfigEntity("common/oauth2/v3.0/bindPhoneSendSms", "POST", "微信登录手机绑定验证码"))
            configEntityList.add(ConfigEntity("common/oauth2/v3.0/bindPhone", "POST", "微信登录手机绑定"))
            // Logout sits directly under common/v3.0 with no module segment such as user or loan;
            // the two message-center paths further down have the same shape.
            configEntityList.add(ConfigEntity("common/v3.0/loginOut.security", "POST", "用户登出"))
            configEntityList.add(ConfigEntity("common/user/v3.0/sendForgetSMSNotice.verify", "POST", "忘记密码手机验证码"))
            configEntityList.add(ConfigEntity("common/user/v3.0/checkPhone", "POST", "忘记密码手机认证"))
            configEntityList.add(ConfigEntity("common/user/v3.0/checkIdCardNo", "POST", "忘记密码身份证认证"))
            configEntityList.add(ConfigEntity("common/user/v3.0/resetPassword", "POST", "忘记密码重置密码"))
            configEntityList.add(
                ConfigEntity(
                    "common/user/v3.0/changePasswordWithoutCode.security",
                    "POST",
                    "修改密码"
                )
            )
            configEntityList.add(ConfigEntity("common/user/v3.0/queryUserInfo.security", "POST", "获取用户信息"))
            configEntityList.add(ConfigEntity("common/user/v3.0/savePhoneList.security", "POST", "通讯录上传"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/blackList.security", "POST", "用户黑名单"))
            configEntityList.add(ConfigEntity("common/authcenter/v3.2/init.security", "POST", "认证中心状态"))
            configEntityList.add(
                ConfigEntity(
                    "common/user/v3.3/initAuthBankInfo.security",
                    "POST",
                    "认证中心卡初始化"
                )
            )
            configEntityList.add(ConfigEntity("common/authcenter/v3.1/submit.security", "POST", "提交所有认证信息"))
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.0/accountUserCardInit.security",
                    "POST",
                    "认证银行卡缓存"
                )
            )
            configEntityList.add(ConfigEntity("common/user/v3.0/addBankCard.security", "POST", "认证银行卡保存"))
            configEntityList.add(ConfigEntity("common/user/v3.3/getSupplier.security", "POST", "ocr认证机构"))
            configEntityList.add(
                ConfigEntity(
                    "common/user/v3.0/uploadIdentityPhoto.security",
                    "POST",
                    "身份证图片上传"
                )
            )
            configEntityList.add(
                ConfigEntity(
                    "common/user/v3.1/realNameAuthenticateSave.security",
                    "POST",
                    "身份证信息提交"
                )
            )
            configEntityList.add(ConfigEntity("common/user/v3.3/commonFaceInit.security", "POST", "活体认证机构"))
            // Two face-check initialisation entries share the name initverify.security and differ
            // only in the version segment: v3.3 here and v3.4 two lines below, each with its own
            // label. A lookup by path must compare the full string, version included, to keep them
            // apart.
            configEntityList.add(ConfigEntity("common/user/v3.3/initverify.security", "POST", "阿里人脸初始化"))
            configEntityList.add(ConfigEntity("common/user/v3.3/aliFaceVerify.security", "POST", "阿里人脸结果"))
            configEntityList.add(ConfigEntity("common/user/v3.4/initverify.security", "POST", "LF人脸初始化"))
            configEntityList.add(ConfigEntity("common/user/v4.0/commonFaceVerify.security", "POST", "LF人脸结果"))
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.0/loanContactInit.security",
                    "POST",
                    "个人信息获取"
                )
            )
            configEntityList.add(
                ConfigEntity(
                    "common/loan/v3.0/saveContactInformation.security",
                    "POST",
                    "个人信息提交"
                )
            )
            configEntityList.add(ConfigEntity("common/loan/v3.0/confirmApplyInit.security", "POST", "借款申请初始化"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/changeApplyTerm.security", "POST", "借款申请修改期数"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/confirmLoan.security", "POST", "借款申请提交"))
            configEntityList.add(
                ConfigEntity(
                    "common/juhe/v4.0/orderRepayPage.security",
                    "POST",
                    "特殊还款-基本信息"
                )
            )
            configEntityList.add(
                ConfigEntity(
                    "common/juhe/v4.0/payOrderTrade.security",
                    "POST",
                    "特殊还款-聚合支付订单"
                )
            )
            configEntityList.add(ConfigEntity("common/user/v3.0/queryBankCardName.security", "POST", "卡号获取银行名称"))
            // The only GET entry that also ends in .security; every other .security path here is
            // registered as POST.
            configEntityList.add(ConfigEntity("common/user/v3.0/queryPlateformBankList.security", "GET", "支持银行列表"))
            configEntityList.add(ConfigEntity("common/user/v3.0/addBoundCardSendSms.security", "POST", "发送绑卡验证码"))
            configEntityList.add(ConfigEntity("common/user/v3.0/addBoundCard.security", "POST", "绑卡"))
            configEntityList.add(ConfigEntity("common/user/v3.0/bankCardAgreement.security", "POST", "绑卡支付协议"))
            configEntityList.add(ConfigEntity("common/v3.0/queryMessagerCenter", "POST", "消息中心列表"))
            configEntityList.add(ConfigEntity("common/v3.0/readMessager", "POST", "消息标记已读"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/queryLoanInfo.security", "POST", "借款记录"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/queryLoanDetail.security", "POST", "借款明细"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/queryRepayPlan.security", "POST", "还款计划表"))
            // Uses the shop/ prefix with no version segment; the common/vip entries that follow
            // also omit a version.
            configEntityList.add(ConfigEntity("shop/quickLogin", "POST", "示例平台联合登录"))
            configEntityList.add(ConfigEntity("common/vip/CashierInit.security", "POST", "发起购买VIP"))
            configEntityList.add(ConfigEntity("common/vip/queryPayResult.security", "POST", "查询VIP支付结果"))
            configEntityList.add(ConfigEntity("common/vip/cashierOrder.security", "POST", "发起购买权益包"))
            configEntityList.add(ConfigEntity("common/vip/getUserBenefit.security", "POST", "获取用户权益信息"))
            configEntityList.add(ConfigEntity("common/loan/v3.0/trailRepayPlan.security", "POST", "划款计划试算接口"))
            // Unlike the other vip entries, this path has no .security suffix.
            configEntityList.add(ConfigEntity("common/vip/getVipImage", "POST", "获取VIP图片"))

            configEntityList.add(ConfigEntity("rejection/queryOrderInfo.security", "POST", "拒量查询用户订单信息"))

            // The last three paths begin with a slash, unlike every earlier entry, so code that
            // joins or compares these strings gets them in that form. The parentheses around this
            // literal do not change its value.
            configEntityList.add(
                ConfigEntity(
                    ("/sns/oauth2/access_token"),
                    "GET", "获取微信登录accessToken"
                )
            )
            configEntityList.add(
                ConfigEntity(
                    "/sns/oauth2/refresh_token",
                    "GET", "获取微信登录refreshToken"
                )
            )
            configEntityList.add(ConfigEntity("/api/hack/image", "POST", "获取活体图片hack"))

            // Returns the freshly built list; its size and order are fixed by the add calls above,
            // so the getter never yields an empty list.
            return configEntityList
        }
}
