/*
 * The backend stand-in's endpoints for the other version's verification centre and its steps: the
 * centre's step statuses, the card steps' entry, the data authorization steps (phone carrier,
 * Sesame credit, JD BaiTiao: the Moxie task id each saves), and the old face step (its liveness
 * check, and Megvii's biz token call, which the app makes to the host "noah.megvii.host" names).
 * State: the user's steps, cards and application in LoanBook (BackendLoan.kt), the biz tokens here.
 */
package com.telrilio.noah.backend

import com.telrilio.noah.backend.BackendServer.Session
import java.util.UUID
import java.util.WeakHashMap

private val faceTokenBooks = WeakHashMap<BackendServer, HashMap<String, String>>()
/** Megvii biz tokens issued: token -> the ID card number it was issued for. */
private val BackendServer.faceTokens get() = synchronized(faceTokenBooks) { faceTokenBooks.getOrPut(this) { HashMap() } }

/** The centre's status of a step: 2 submitted, 1 to do. */
private fun status(done: Boolean) = if (done) 2 else 1

private fun BackendServer.moxieRoutes(init: String, save: String, step: String) {
    post("common/user/v3.0/$init.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        when {
            openApplication(c) == null -> fail("借款申请不存在")
            "idcard" !in p.steps -> fail("请先完成实名认证")
            else -> ok(mapOf("statusCode" to status(step in p.steps), "tokenId" to p.moxieTasks[step], "userName" to c.user.realName,
                    "idCardNo" to c.user.idCardNo, "phone" to c.user.phone))
        }
    }
    post("common/user/v3.0/$save.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        when {
            openApplication(c) == null -> fail("借款申请不存在")
            c.p("taskId").isBlank() -> fail("授权任务不存在，请重新授权")
            else -> { p.moxieTasks[step] = c.p("taskId"); p.steps.add(step); ok(null) }
        }
    }
}

internal fun BackendServer.verifyRoutes() {
    post("common/authcenter/v3.1/init.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        if (openApplication(c) == null) return@post fail("借款申请不存在")
        ok(mapOf("authCenterTips" to mapOf("tips" to "请按顺序完成以下认证|全部完成后即可提交借款申请", "format" to 1),
                "isNeedCreditCard" to if (loans.needCreditCard) 1 else 0,
                "authRealNameStatus" to status("idcard" in p.steps), "authFaceStatus" to status("face" in p.steps),
                "authPersonalInfoStatus" to status("personal" in p.steps), "authBankInfoStatus" to status("saving" in p.steps),
                "authCreditBankInfoStatus" to status(p.cards.any { it.cardType == "credit" }),
                "authPhoneRealNameStatus" to status("phone" in p.steps), "authSesameCreditStatus" to status("sesame" in p.steps),
                "authJdBaiTiaoStatus" to status("jd" in p.steps)))
    }
    // the card steps' entry: the holder, the cards of that type bound so far
    post("common/user/v3.2/initAuthBankInfo.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val type = c.p("cardType")
        val app = openApplication(c)
        when {
            app == null -> fail("借款申请不存在")
            type != "recharge" && type != "credit" -> fail("银行卡类型不正确")
            "personal" !in p.steps -> fail("请先完成个人信息认证")
            else -> ok(mapOf("statusCode" to status(if (type == "credit") p.cards.any { it.cardType == type } else "saving" in p.steps),
                    "userName" to c.user.realName, "phone" to c.user.phone,
                    "tips" to if (type == "credit") "请绑定本人名下的信用卡" else "请绑定本人名下的储蓄卡",
                    "bankCardList" to p.cards.filter { it.cardType == type }.map {
                        cardModel(it) + mapOf("bankNumber" to it.bank.code, "isAcquiesce" to if (it.id == app.bankCardId) 1 else 0)
                    }))
        }
    }
    moxieRoutes("initMobileRealName", "saveMobileRealName", "phone")
    moxieRoutes("initSesameCredit", "saveSesameCredit", "sesame")
    moxieRoutes("initJdBaiTiao", "saveJdBaiTiao", "jd")

    // the old face step: its state, Megvii's biz token for the user's name and ID number, the liveness check
    post("common/user/v3.0/initverify.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        when {
            openApplication(c) == null -> fail("借款申请不存在")
            "face" in p.steps -> ok(mapOf("statusCode" to 1))
            "idcard" !in p.steps -> ok(mapOf("statusCode" to 2, "statusMessage" to "请先完成身份证认证"))
            else -> ok(mapOf("statusCode" to 0, "userName" to c.user.realName, "idCardNo" to c.user.idCardNo, "faceVerifyId" to "V" + loans.nextId++))
        }
    }
    post("faceid/v3/sdk/get_biz_token", signed = false) { c ->
        val missing = listOf("sign", "idcard_name", "idcard_number").firstOrNull { c.p(it).isBlank() }
        if (missing != null) mapOf("error" to "MISSING_ARGUMENTS: $missing")
        else UUID.randomUUID().toString().let { token ->
            faceTokens[token] = c.p("idcard_number")
            mapOf("biz_token" to token, "request_id" to UUID.randomUUID().toString(), "time_used" to 1)
        }
    }
    // the liveness capture (multipart meglive_data) with a biz token issued for the user's own ID card number
    post("common/user/v3.0/verify.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val size = c.p("meglive_data").substringAfterLast(':', "0").toIntOrNull() ?: 0
        when {
            openApplication(c) == null -> fail("借款申请不存在")
            "idcard" !in p.steps -> ok(mapOf("statusCode" to 2, "statusMessage" to "请先完成身份证认证"))
            size == 0 || faceTokens.remove(c.p("biz_token")) != c.user.idCardNo -> ok(mapOf("statusCode" to 2, "statusMessage" to "人脸比对失败"))
            else -> { p.steps.add("face"); ok(mapOf("statusCode" to 1)) }
        }
    }
}
