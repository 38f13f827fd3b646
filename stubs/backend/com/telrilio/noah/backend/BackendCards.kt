/*
 * The backend stand-in's endpoints for the verification steps after the face step and for bank
 * cards: personal information (its option lists and each user's saved answers), the saving card,
 * binding a card with an SMS code the stand-in issues, the supported banks, the user's card lists and
 * the old steps' confirm of a bound card; and the home notices'
 * and pop-ups' back-office steps. State: the user's profile, application and cards in LoanBook
 * (BackendLoan.kt), the answers and pending bindings here.
 */
package com.telrilio.noah.backend

import com.telrilio.noah.backend.BackendServer.Call
import com.telrilio.noah.backend.BackendServer.Session
import java.util.WeakHashMap

/** A card the user asked an SMS code for; binding needs the same card, phone and channel id. */
class PendingBind(val cardNo: String, val bankCode: String, val phone: String, val payChannelId: String)

private class CardState {
    val personal = HashMap<String, Map<String, String>>()   // userId -> saved answers (save's field names)
    val pending = HashMap<String, PendingBind>()            // userId -> last SMS request
}

private val cardStates = WeakHashMap<BackendServer, CardState>()
private val BackendServer.cardState get() = synchronized(cardStates) { cardStates.getOrPut(this) { CardState() } }

private fun kv(vararg pairs: Pair<String, String>) = pairs.map { mapOf("key" to it.first, "value" to it.second) }

/** The personal info form's option lists, by the save field each one answers. */
private val OPTIONS = mapOf(
        "maritalStatus" to kv("01" to "未婚", "02" to "已婚", "03" to "离异", "04" to "丧偶"),
        "livingConditions" to kv("01" to "自有住房", "02" to "租房", "03" to "与父母同住", "04" to "单位宿舍"),
        "industry" to kv("01" to "互联网/IT", "02" to "制造业", "03" to "金融", "04" to "教育", "05" to "其他"),
        "workType" to kv("01" to "全职", "02" to "兼职", "03" to "自由职业"),
        "position" to kv("01" to "普通员工", "02" to "中层管理", "03" to "高层管理"),
        "title" to kv("01" to "无", "02" to "初级", "03" to "中级", "04" to "高级"),
        "companyNature" to kv("01" to "国有企业", "02" to "民营企业", "03" to "外资企业", "04" to "机关事业单位"),
        "contactRelation" to kv("01" to "父母", "02" to "配偶", "03" to "子女", "04" to "兄弟姐妹"),
        "usuallyContactRelation" to kv("01" to "同事", "02" to "朋友", "03" to "同学", "04" to "其他"),
        "moreContactRelation" to kv("01" to "同事", "02" to "朋友", "03" to "同学", "04" to "其他"))

/** Education with its degrees ("" = an education that has none). */
private val EDUCATIONS = linkedMapOf("01" to ("研究生及以上" to kv("1" to "博士", "2" to "硕士")),
        "02" to ("本科" to kv("1" to "有学位", "2" to "无学位")), "03" to ("大专" to kv()), "04" to ("高中及以下" to kv()))

/** The fields the save needs, with the message when one is missing. */
private val REQUIRED = linkedMapOf("eduNew" to "请选择学历", "maritalStatus" to "请选择婚姻状况", "livingConditions" to "请选择居住状况",
        "cityCode" to "请选择居住城市", "residentialAddress" to "请填写居住地址", "contactRelation" to "请选择联系人关系",
        "contactName" to "请填写联系人姓名", "contactPhone" to "请选择联系人手机号")

private val SAVE_FIELDS = listOf("eduNew", "eduChildren", "maritalStatus", "livingConditions", "cityName", "cityCode",
        "residentialAddress", "industry", "workType", "position", "title", "companyNature", "workOrganization",
        "companyProvince", "companyCity", "companyCounty", "organizationAddress", "organizationPhone", "yearSalary",
        "contactRelation", "contactName", "contactPhone", "usuallyContactRelation", "usuallyContactName",
        "usuallyContactPhone", "carPlaceCode", "networkAddress", "edu", "moreContactRelation", "moreContactName", "moreContactPhone")

private fun isMobile(s: String) = s.matches(Regex("^1\\d{10}$"))

/** The user's open application named by the call's applyId, or null. */
internal fun BackendServer.openApplication(c: Call) =
        loans.profile(c.user!!.userId).application?.takeIf { it.applyId == c.p("applyId") && it.status == "applying" }

/** The bank's logo, served by the stand-in. */
private fun BackendServer.bankLogo(bank: Bank): String {
    files.getOrPut("files/bank/${bank.code}.png") { qrImage(bank.code) }
    return baseUrl + "files/bank/${bank.code}.png"
}

internal fun BackendServer.cardModel(card: BankCard) = mapOf("cardId" to card.id, "bankCardNo" to card.cardNo,
        "bankCode" to card.bank.code, "bankName" to card.bank.name, "bindPhone" to card.phone, "cardType" to card.cardType,
        "bankIconUrl" to bankLogo(card.bank))

/** addBoundCard's answer: the card bound (BankCardContainer). */
internal fun BackendServer.boundCard(card: BankCard) = mapOf("isSupport" to 1, "msg" to "绑卡成功", "bankcard" to cardModel(card))

/** What is wrong with the call's card: an unknown number, or a bank code that is not its bank's; null if nothing. */
private fun BackendServer.cardError(c: Call): String? {
    val bank = loans.bankOf(c.p("bankCardNo")) ?: return "暂不支持该银行卡"
    return if (bank.code != c.p("bankCode")) "银行卡号与所属银行不符" else null
}

/** What is wrong with the personal info saved by the call, or null. */
private fun personalError(c: Call): String? {
    // the other version's form sends its education as edu (no degree) and has no living conditions
    val old = c.p("eduNew").isBlank() && c.p("edu").isNotBlank()
    REQUIRED.entries.firstOrNull { c.p(it.key).isBlank() && !(old && it.key in setOf("eduNew", "livingConditions")) }?.let { return it.value }
    if (OPTIONS.any { (f, list) -> c.p(f).isNotBlank() && list.none { it["key"] == c.p(f) } }) return "选项不正确"
    val degrees = EDUCATIONS[c.p(if (old) "edu" else "eduNew")]?.second
    if (degrees == null || !old && degrees.isNotEmpty() && degrees.none { it["key"] == c.p("eduChildren") }) return "请选择学历"
    return if (!isMobile(c.p("contactPhone")) || c.p("contactPhone") == c.user!!.phone) "请选择联系人手机号" else null
}

internal fun BackendServer.cardRoutes() {
    // personal info: the form's options and the user's answers so far; the save checks and keeps them
    post("common/loan/v3.0/loanContactInit.security", Session.REQUIRED) { c ->
        openApplication(c) ?: return@post fail("借款申请不存在")
        val saved = cardState.personal[c.user!!.userId] ?: emptyMap()
        val model = HashMap<String, Any?>(saved)
        model["residentialStatus"] = saved["livingConditions"]
        model["unitNature"] = saved["companyNature"]
        OPTIONS.forEach { (field, list) -> model[field + "Enum"] = list }
        model["eduNewEnum"] = EDUCATIONS.map { mapOf("key" to it.key, "value" to it.value.first, "children" to it.value.second) }
        model["eduEnum"] = EDUCATIONS.map { mapOf("key" to it.key, "value" to it.value.first) }
        model["edu"] = saved["edu"] ?: saved["eduNew"]
        model["remindMessage"] = "请如实填写个人信息，信息越完整审核越快"
        ok(model)
    }
    post("common/loan/v3.0/saveContactInformation.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val error = personalError(c)
        when {
            openApplication(c) == null -> fail("借款申请不存在")
            "face" !in p.steps -> fail("请先完成人脸识别")
            error != null -> fail(error)
            else -> {
                cardState.personal[c.user.userId] = SAVE_FIELDS.associateWith { c.p(it) }.filterValues { it.isNotBlank() }
                p.steps.add("personal")
                ok(null)
            }
        }
    }

    // saving card: the holder, the binding agreement, the last card entered, the card's bank, the save
    post("common/user/v3.3/initAuthBankInfo.security", Session.REQUIRED) { c ->
        openApplication(c) ?: return@post fail("借款申请不存在")
        ok(mapOf("statusCode" to 1, "userName" to c.user!!.realName, "phone" to c.user.phone, "tips" to "请绑定本人名下的储蓄卡"))
    }
    post("common/user/v3.0/bankCardAgreement.security", Session.REQUIRED) { c ->
        ok(listOf(mapOf("agreementName" to "《银行卡绑定服务协议》", "agreementUrl" to baseUrl + "h5/bind-card-agreement", "isSelect" to "0")))
    }
    post("common/loan/v3.0/accountUserCardInit.security", Session.REQUIRED) { c ->
        ok(loans.profile(c.user!!.userId).cards.lastOrNull { it.cardType == "recharge" }?.let { cardModel(it) })
    }
    post("common/user/v3.0/queryBankCardName.security", Session.REQUIRED) { c ->
        val bank = loans.bankOf(c.p("bankCardNo"))
        if (bank == null) ok(mapOf("isSupport" to 0, "msg" to "暂不支持该银行卡"))
        else ok(mapOf("isSupport" to 1, "bankcard" to mapOf("bankCode" to bank.code, "bankName" to bank.name, "bankCardNo" to c.p("bankCardNo"),
                "bankIconUrl" to bankLogo(bank))))
    }
    get("common/user/v3.0/queryPlateformBankList.security", Session.REQUIRED) { c ->
        ok(mapOf("phone" to c.user!!.phone, "userName" to c.user.realName, "records" to loans.banks.map {
            mapOf("bankCode" to it.code, "bankName" to it.name, "cardType" to c.p("cardType"), "bankIconUrl" to bankLogo(it))
        }))
    }
    post("common/user/v3.0/addBankCard.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val app = openApplication(c) ?: return@post fail("借款申请不存在")
        when {
            cardError(c) != null -> fail(cardError(c)!!)
            "personal" !in p.steps -> fail("请先完成个人信息认证")
            c.p("cardType") != "recharge" -> fail("请绑定储蓄卡")
            !isMobile(c.p("asideBankPhone")) -> fail("请输入正确的预留手机号")
            c.p("cardOwer") != c.user.realName -> fail("持卡人须为本人")
            else -> {
                val card = loans.cardOf(p, c.p("bankCardNo"), c.p("asideBankPhone"), "recharge")
                p.steps.add("saving")
                app.bankCardId = card.id
                ok(null)
            }
        }
    }
    // the old steps' confirm of a card the user has bound: a credit card (credit step) or a saving card (saving step, the application's card)
    fun confirmCard(cardType: String, step: String, message: String): (Call) -> Map<String, Any?> = { c ->
        val p = loans.profile(c.user!!.userId)
        val app = openApplication(c)
        val card = p.cards.firstOrNull { it.id == c.p("cardId") && it.cardType == cardType }
        when {
            app == null -> fail("借款申请不存在")
            card == null -> fail(message)
            else -> {
                p.steps.add(step)
                if (cardType == "recharge") app.bankCardId = card.id
                ok(mapOf("isSupport" to 1, "bankcard" to cardModel(card)))
            }
        }
    }
    post("common/user/v3.0/confirmCreditCardInfo.security", Session.REQUIRED, h = confirmCard("credit", "credit", "请选择您的信用卡"))
    post("common/user/v3.0/confirmDebitCardInfo.security", Session.REQUIRED, h = confirmCard("recharge", "saving", "请选择您的储蓄卡"))
    // the user's bound cards of a type (the bank card list shows a card's last four digits), and the saving cards an application may receive on
    get("common/user/v3.0/queryBondCardList.security", Session.REQUIRED) { c ->
        if (c.p("cardType") !in setOf("recharge", "credit")) return@get fail("银行卡类型不正确")
        ok(mapOf("phone" to c.user!!.phone, "userName" to c.user.realName, "records" to loans.profile(c.user.userId).cards
                .filter { it.cardType == c.p("cardType") }.map { cardModel(it) + mapOf("bankCardNo" to it.cardNo.takeLast(4), "boundCardType" to it.cardType) }))
    }
    get("common/user/v3.0/queryBankCardList.security", Session.REQUIRED) { c ->
        val app = openApplication(c) ?: return@get fail("借款申请不存在")
        if (c.p("bizType") != "1") return@get fail("业务类型不正确")
        ok(mapOf("phone" to c.user!!.phone, "userName" to c.user.realName, "records" to loans.profile(c.user.userId).cards
                .filter { it.cardType == "recharge" }.map { cardModel(it) + ("ifDefault" to if (it.id == app.bankCardId) 1 else 0) }))
    }

    // binding a card with an SMS code sent to its reserved phone (the bank card screen)
    post("common/user/v3.0/addBoundCardSendSms.security", Session.REQUIRED) { c ->
        openApplication(c) ?: return@post fail("借款申请不存在")
        cardError(c)?.let { return@post fail(it) }
        if (!isMobile(c.p("phone"))) return@post fail("请输入正确的预留手机号")
        val pending = PendingBind(c.p("bankCardNo"), c.p("bankCode"), c.p("phone"), "P" + loans.nextId++)
        val sent = sendSms(pending.phone, "bindcard")
        if (sent["status"] != "200") return@post sent
        cardState.pending[c.user!!.userId] = pending
        @Suppress("UNCHECKED_CAST")
        ok((sent["body"] as Map<String, Any?>) + mapOf("payChannelId" to pending.payChannelId))
    }
    post("common/user/v3.0/addBoundCard.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val app = openApplication(c) ?: return@post fail("借款申请不存在")
        val pending = cardState.pending[c.user.userId]
        when {
            cardError(c) != null -> fail(cardError(c)!!)
            pending == null || pending.cardNo != c.p("bankCardNo") || pending.phone != c.p("asideBankPhone")
                    || pending.payChannelId != c.p("payChannelId") -> fail("请先获取验证码")
            c.p("cardOwer") != c.user.realName -> fail("持卡人须为本人")
            !takeSms(pending.phone, "bindcard", c.p("smsCode")) -> fail("验证码错误或已失效")
            else -> {
                cardState.pending.remove(c.user.userId)
                val card = loans.cardOf(p, pending.cardNo, pending.phone, c.p("cardType"))
                app.bankCardId = card.id
                if (card.cardType == "recharge") p.steps.add("saving")   // the saving step, as addBankCard records it
                ok(boundCard(card))
            }
        }
    }
}

// ---- back office ----

/** The operator publishes a home notice (queryIndexNotify); isClick 1 when it links to [url]. */
fun BackendServer.publishNotice(title: String, content: String, url: String = "") = synchronized(lock) {
    notices.add(0, linkedMapOf("title" to title, "content" to content, "url" to url, "isClick" to if (url.isEmpty()) 0 else 1))
}

/** The operator books a home pop-up (indexPopUp) of a jump type: 0 web page, 1 shop, 2 web page with the mobile, 3 VIP. */
fun BackendServer.bookPopUp(id: String, title: String, jumpLogic: String, linkUrl: String) = synchronized(lock) {
    popUps.add(BackendServer.PopUp(id, title, baseUrl + "h5/pop-$id.png", linkUrl, jumpLogic))
}
