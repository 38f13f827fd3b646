/*
 * The backend stand-in's endpoints for a loan's life after the credit review: receipt (key 10013),
 * giving money (10015, failed 10014), the PPD partner's card step (10021), repayment (10016, paid
 * 10018, failed 10019, waiting for the deduction 10017), the pay ways (card deduction, aggregated
 * pay orders) and the loan records. Each loan carries its own state; its repay plan is computed
 * from amount, term and rate with the app's calc.Annuity. Payment is billing: a card deduction or
 * a pay order stays unpaid until a run's own back-office call settles it.
 */
package com.telrilio.noah.backend

import com.google.gson.Gson
import com.telrilio.noah.backend.BackendServer.Session
import com.telrilio.noah.calc.Annuity
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.util.WeakHashMap

class RepayTerm(val no: Int, var due: LocalDate, val principal: BigDecimal, val interest: BigDecimal) {
    var paidOn: LocalDate? = null
}

/** A card deduction ("card") or an aggregated pay order ("order") for some terms; "unpaid" until settled. */
class Payment(val id: String, val kind: String, val terms: List<Int>, val amount: BigDecimal, val payType: String) {
    var status = "unpaid"
}

class LoanLife(val app: LoanApplication, val opened: LocalDate) {
    /** receipt, ppd, giving, givingFailed, repaying, waiting, paidOk, paidFailed */
    var stage = "receipt"
    var receiptDeadline = System.currentTimeMillis() + RECEIPT_HOURS * 3600_000L
    var term = app.term.toInt()
    var yearRate = YEAR_RATE
    var cardBound = false
    var failReasonCode = 2
    val terms = ArrayList<RepayTerm>()
    val payments = ArrayList<Payment>()
    var today: LocalDate = LocalDate.now()
    fun current() = terms.firstOrNull { it.paidOn == null }
    /** Days past the due date, to the day it was paid (a paid term stays as late as it was paid) or to today. */
    fun overdueDays(t: RepayTerm?): Int {
        val end = t?.paidOn ?: today
        return if (t == null || !t.due.isBefore(end)) 0 else (end.toEpochDay() - t.due.toEpochDay()).toInt()
    }
    fun fee(t: RepayTerm?) = money((t?.let { it.principal + it.interest } ?: BigDecimal.ZERO) * BigDecimal("0.001") * BigDecimal(overdueDays(t)))
    fun due(t: RepayTerm) = t.principal + t.interest + fee(t)

    companion object { const val RECEIPT_HOURS = 72 }
}

/** Operator settings of the repay side. */
class RepaySettings {
    /** The pay ways offered for the current term: "card" alone opens the card dialog, with "common" the pay-way screen. */
    var payWays = arrayListOf("card")
    var commonPayTypes = arrayListOf("EBJ_ALI_APP", "EBJ_WX_MINI", "EBJ_ALI_QR_CODE")
    var juHeStart = "00:00"
    var juHeEnd = "23:59"
    /** The product's cut-rate offer (needCutRate Y): the trial plan at the lower rate, VIP first. */
    var cutRate = false
    /** The guarantee (UDD) confirmation before receipt. */
    var udd = false
    /** Banks the paying channel cannot sign a card of (its SMS answers "05"). */
    var unsignable = arrayListOf<String>()
    /** The repayment card lets the user change the repaying card (bank card mode 03). */
    var changeCard = false
    /** The page of another product the repayment card advertises; null: none. */
    var moreProductUrl: String? = null
}

private val allLives = WeakHashMap<BackendServer, HashMap<String, LoanLife>>()   // by applyId
private val settings = WeakHashMap<BackendServer, RepaySettings>()
private val histories = WeakHashMap<BackendServer, HashMap<String, ArrayList<LoanLife>>>()   // by userId, closed loans
internal val BackendServer.lives: HashMap<String, LoanLife> get() = synchronized(allLives) { allLives.getOrPut(this) { HashMap() } }
val BackendServer.repaySettings: RepaySettings get() = synchronized(settings) { settings.getOrPut(this) { RepaySettings() } }
private val idCardEndDates = WeakHashMap<BackendServer, HashMap<String, String>>()   // by userId, yyyyMMdd
private val BackendServer.idCardEnds get() = synchronized(idCardEndDates) { idCardEndDates.getOrPut(this) { HashMap() } }
private val BackendServer.history get() = synchronized(histories) { histories.getOrPut(this) { HashMap() } }

/** A PNG standing for a QR code or a logo (the stand-in draws the text's hash as modules, no QR encoder here). */
internal fun qrImage(text: String): ByteArray {
    val img = java.awt.image.BufferedImage(25, 25, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val bits = java.security.MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
    for (y in 0 until 25) for (x in 0 until 25) img.setRGB(x, y, if (bits[(y * 25 + x) % 32].toInt() shr (x % 8) and 1 == 1) 0 else 0xFFFFFF)
    return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
}

/** A one-page PDF with a line of text (the contract file the stand-in serves). */
private fun pdf(text: String): ByteArray {
    val stream = "BT /F1 12 Tf 40 780 Td (${text.replace("(", "").replace(")", "")}) Tj ET"
    val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

/** The year rate a loan is granted at. */
internal val YEAR_RATE = BigDecimal("0.18")

private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP)
private fun BigDecimal.s() = money(this).toPlainString()

/** Equal instalments: the payment from Annuity.paymentSimple, each term's interest from remainingPrincipalDefault. */
internal fun planOf(amount: BigDecimal, term: Int, yearRate: BigDecimal, start: LocalDate): List<RepayTerm> {
    val r = yearRate.toDouble() / 12
    val pmt = money(BigDecimal(Math.abs(Annuity.paymentSimple(r, term, amount.toDouble()))))
    var left = amount
    return (1..term).map { k ->
        val interest = money(BigDecimal(Math.abs(Annuity.remainingPrincipalDefault(r, k, term, amount.toDouble()))))
        val principal = if (k == term) left else money(pmt - interest)
        left -= principal
        RepayTerm(k, start.plusMonths(k.toLong()), principal, interest)
    }
}

/** The cut in the year rate a VIP's trial plan gets. */
private val CUT_RATE = BigDecimal("0.06")

private fun BackendServer.lifeOf(c: BackendServer.Call): LoanLife? {
    val app = loans.profile(c.user!!.userId).application ?: return null
    if (app.status != "passed") return null
    return lives.getOrPut(app.applyId) { LoanLife(app, LocalDate.now()) }
}

private fun BackendServer.card(c: BackendServer.Call, life: LoanLife) = loans.profile(c.user!!.userId).cards.firstOrNull { it.id == life.app.bankCardId }

/** The loan's plan; the trial plan is at the cut rate (VIP), with what it saves against the loan's rate. */
private fun BackendServer.plan(life: LoanLife, trial: Boolean): Map<String, Any?> {
    val amount = BigDecimal(life.app.amount)
    val terms = if (life.terms.isNotEmpty() && !trial) life.terms
            else planOf(amount, life.term, if (trial) life.yearRate - CUT_RATE else life.yearRate, LocalDate.now())
    fun interest(plan: List<RepayTerm>) = plan.fold(BigDecimal.ZERO) { a, t -> a + t.interest }
    return mapOf("currentTerm" to (life.current()?.no ?: terms.size).toString(),
            "disCountAmount" to if (trial) (interest(planOf(amount, life.term, life.yearRate, LocalDate.now())) - interest(terms)).s() else null,
            "otherAmountDesc" to "逾期费按每日千分之一计收",
            "planList" to terms.map { t -> mapOf("term" to t.no.toString(), "showTerm" to "第${t.no}期", "planRepayDate" to t.due.toString(),
                    "principalAmount" to t.principal.s(), "interestAmount" to t.interest.s(), "otherAmount" to life.fee(t).s(),
                    "orginOtherAmount" to life.fee(t).s(), "principalInterestAmount" to life.due(t).s()) })
}

private fun BackendServer.cardFields(c: BackendServer.Call, life: LoanLife, prefix: String): Map<String, Any?> {
    val card = card(c, life)
    return mapOf("${prefix}BankName" to card?.bank?.name, "${prefix}BankCardId" to card?.cardNo, "${prefix}BankCardType" to "1",
            "bankCardId" to card?.id)
}

/** The home card of a loan past its review, by its stage. */
private fun BackendServer.homeCard(c: BackendServer.Call, life: LoanLife): Map<String, Any?> {
    val app = life.app
    val s = repaySettings
    val base = mapOf("applyId" to app.applyId, "approveAmount" to app.amount, "loanTotalTerm" to life.term.toString(),
            "isOpenVip" to if (isVip(c.user!!)) "Y" else "N", "canApplyChannels" to emptyList<Any>(), "isRead" to 0, "loanChannel" to app.channel)
    val cur = life.current()
    return base + when (life.stage) {
        "receipt" -> {
            val hours = Math.ceil((life.receiptDeadline - System.currentTimeMillis()) / 3600_000.0).toInt()
            val card = card(c, life)
            mapOf("key" to 10013, "remainTime" to hours, "totalValidTime" to LoanLife.RECEIPT_HOURS, "remainTimeUnit" to "小时",
                    "statusMessage" to "审核通过，请确认收款", "statusAssistMessage" to "请在有效时间内确认收款，超时将失效",
                    "loanRate" to "年化利率${(life.yearRate * BigDecimal(100)).stripTrailingZeros().toPlainString()}%",
                    "isAllowModifyTerm" to 1, "loanTermList" to listOf(mapOf("key" to app.channel, "value" to listOf(3, 6, 12))),
                    "defaultLoanTerm" to life.term, "repayMode" to "等额本息", "repaymentDate" to "每月${LocalDate.now().dayOfMonth}日",
                    "repayPlanOff" to "1", "repayAssistMessage" to "到期自动从还款银行卡扣款",
                    "needCutRate" to if (s.cutRate) "Y" else "N",
                    "cutRatePageState" to if (!s.cutRate) "cutRateVip" else cutRateState(c.user),
                    "cutRatePageLink" to rightsInfo(cutRateState(c.user)),
                    "needReSign" to if (life.cardBound) "0" else "1", "isUdd" to if (s.udd) "1" else "0",
                    "uddConfirmPop" to mapOf("title" to "担保确认", "content" to "本笔借款需担保公司提供担保，是否查看担保方案？", "confirm" to "查看", "cancel" to "取消"),
                    "guaranteePlanInfo" to mapOf("url" to baseUrl + "h5/guarantee-plan"),
                    "bankCardInfo" to card?.let { mapOf("bankCardNo" to it.cardNo, "bankCode" to it.bank.code, "bankName" to it.bank.name,
                            "cardOwer" to c.user.realName, "asideBankPhone" to it.phone) },
                    "countDown" to "5",
                    "agreementList" to listOf(mapOf("head" to "我已阅读并同意", "agreementTitle" to "《借款合同》", "agreementName" to "借款合同",
                            "agreementUrl" to baseUrl + "h5/loan-contract", "isSubContract" to baseUrl + "h5/loan-contract", "isSelect" to "0"))) +
                    cardFields(c, life, "receipt")
        }
        "ppd" -> mapOf("key" to 10021, "statusMessage" to "请完善收款信息", "statusAssistMessage" to "合作机构放款，需绑定收款银行卡",
                "loanAmount" to app.amount, "loanTerm" to "${life.term}期", "cardOwer" to c.user.realName,
                "loanPurpose" to Gson().toJson(loans.purposes.map { mapOf("key" to it.key, "value" to it.value) }), "loanPurposeDefault" to app.purpose,
                "payAgreements" to listOf(mapOf("agreementTitle" to "《合作机构借款协议》", "agreementName" to "合作机构借款协议", "agreementUrl" to baseUrl + "h5/partner-agreement")))
        "giving" -> mapOf("key" to 10015, "statusMessage" to "放款中", "statusAssistMessage" to "资金正在路上，请耐心等待",
                "speedNumber" to "3", "repayPlanOff" to "1", "prompt" to "放款成功后将短信通知您|请留意银行卡到账信息",
                "repayAmount" to (life.terms.firstOrNull() ?: planOf(BigDecimal(app.amount), life.term, life.yearRate, LocalDate.now())[0]).let { (it.principal + it.interest).s() }) +
                cardFields(c, life, "receipt")
        "givingFailed" -> mapOf("key" to 10014, "statusMessage" to "放款失败", "failReasonCode" to life.failReasonCode,
                "statusAssistMessage" to if (life.failReasonCode == 2) "收款银行卡异常，请更换银行卡后重新放款" else "资金方放款失败，本次借款已关闭",
                "repayAmount" to planOf(BigDecimal(app.amount), life.term, life.yearRate, LocalDate.now())[0].let { (it.principal + it.interest).s() }) +
                cardFields(c, life, "receipt")
        "waiting" -> mapOf("key" to 10017, "statusMessage" to "还款处理中", "statusAssistMessage" to "扣款结果将在稍后通知您",
                "repayAmount" to life.payments.last().amount.s(), "repayDate" to cur?.due?.toString()) + cardFields(c, life, "repay")
        else -> {   // repaying, paidOk, paidFailed
            val key = mapOf("paidOk" to 10018, "paidFailed" to 10019)[life.stage] ?: 10016
            val days = life.overdueDays(cur)
            val last = life.payments.lastOrNull()
            mapOf("key" to key, "repayId" to cur?.let { "${app.applyId}-${it.no}" }, "currentTermNo" to (cur?.no ?: life.term),
                    "loanTerm" to "${life.term}期", "repayDate" to cur?.due?.toString(), "statusType" to if (days > 0) 2 else 0,
                    "overDueDays" to days.toString(), "repayAmountLableName" to "本期应还", "repayAmount" to cur?.let { life.due(it).s() },
                    "isSpAllSquared" to "1", "isSpRepayCur" to "1", "isSupportChangeBankCard" to if (s.changeCard) 1 else 0,
                    "moreProduct" to s.moreProductUrl?.let { mapOf("picUrl" to baseUrl + "h5/more-product.png", "redirectUrl" to it, "isShow" to 1) }, "idCardEndDate" to idCardEnds[c.user.userId],
                    "dynamicList" to cur?.let { listOf(mapOf("lableName" to "本金", "lableValue" to it.principal.s()),
                            mapOf("lableName" to "利息", "lableValue" to it.interest.s()), mapOf("lableName" to "逾期费", "lableValue" to life.fee(it).s())) },
                    "alertInfo" to when (key) {
                        10018 -> mapOf("repayStatusMsg" to "还款成功", "buttonMsg" to "我知道了", "repayTips" to "本次还款${last?.amount?.s()}元已到账")
                        10019 -> mapOf("repayStatusMsg" to "还款失败", "buttonMsg" to "我知道了", "repayTips" to "银行卡余额不足或扣款失败，请重新还款")
                        else -> null
                    }) + cardFields(c, life, "repay")
        }
    }
}

/** Marks the payment's terms paid; the loan ends (closed, kept in the records) once every term is paid. */
private fun BackendServer.settle(life: LoanLife, payment: Payment, paid: Boolean) {
    payment.status = if (paid) "paid" else "failed"
    if (paid) life.terms.filter { it.no in payment.terms }.forEach { it.paidOn = life.today }
    life.stage = if (paid) "paidOk" else "paidFailed"
}

private fun BackendServer.close(userId: String, life: LoanLife) {
    loans.profile(userId).application = null
    lives.remove(life.app.applyId)
    if (life.terms.isNotEmpty()) history.getOrPut(userId) { ArrayList() }.add(life)
}

internal fun BackendServer.repayRoutes() {
    val index = routes.getValue("common/loan/v3.1/loanIndex").handler
    post("common/loan/v3.1/loanIndex", Session.OPTIONAL) { c -> c.user?.let { lifeOf(c) }?.let { ok(homeCard(c, it)) } ?: index(c) }
    val dictionary = routes.getValue("common/common/v3.0/queryVariable").handler
    post("common/common/v3.0/queryVariable") { c ->
        @Suppress("UNCHECKED_CAST") val body = (dictionary(c)["body"] as Map<String, Any?>)
        ok(body + ("variableMap" to (body["variableMap"] as Map<String, Any?>) +
                mapOf("juHePaymentValidStartTime" to repaySettings.juHeStart, "juHePaymentValidEndTime" to repaySettings.juHeEnd)))
    }
    fun plan(trial: Boolean): (BackendServer.Call) -> Map<String, Any?> = { c ->
        val life = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") }
                ?: history[c.user!!.userId]?.firstOrNull { it.app.applyId == c.p("applyId") }
        if (life == null) fail("借款不存在") else ok(plan(life, trial))
    }
    post("common/loan/v3.0/queryRepayPlan.security", Session.REQUIRED, h = plan(false))
    post("common/loan/v3.0/trailRepayPlan.security", Session.REQUIRED, h = plan(true))
    post("common/loan/v3.0/changeLoanTerm.security", Session.REQUIRED) { c ->
        val life = lifeOf(c)
        when {
            life?.stage != "receipt" || life.app.applyId != c.p("applyId") -> fail("借款不存在")
            c.p("loanTerm") !in setOf("3", "6", "12") -> fail("借款期限不正确")
            else -> { life.term = c.p("loanTerm").toInt(); ok(homeCard(c, life)) }
        }
    }
    // the loan's card signed for the paying channel, or another card in its place (the receipt's re-sign, bank card modes 01 / 03;
    // other uses go to a handler before this one); a bank the channel cannot sign answers "05" (change the card)
    val sendBindSms = routes["common/user/v3.0/addBoundCardSendSms.security"]?.handler
    post("common/user/v3.0/addBoundCardSendSms.security", Session.REQUIRED) { c ->
        val life = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") }
        val bank = loans.bankOf(c.p("bankCardNo"))?.takeIf { it.code == c.p("bankCode") }
        val sent = if (life == null || bank == null || bank.code in repaySettings.unsignable) null else sendSms(c.p("phone"), "bindcard")
        when {
            life == null && sendBindSms != null -> sendBindSms(c)
            bank != null && bank.code in repaySettings.unsignable -> reply("05", "该银行暂不支持签约，请更换银行卡")
            sent == null -> fail("银行卡信息不正确")
            sent["status"] != "200" -> sent
            else -> ok((sent["body"] as Map<*, *>) + ("payChannelId" to "PC" + life!!.app.applyId))
        }
    }
    val bindCard = routes["common/user/v3.0/addBoundCard.security"]?.handler
    post("common/user/v3.0/addBoundCard.security", Session.REQUIRED) { c ->
        val life = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") }
        val bank = loans.bankOf(c.p("bankCardNo"))
        when {
            life == null && bindCard != null -> bindCard(c)
            life == null || bank == null || c.p("payChannelId") != "PC" + life.app.applyId -> fail("请重新获取验证码")
            !takeSms(c.p("asideBankPhone"), "bindcard", c.p("smsCode")) -> fail("验证码错误或已失效")
            else -> {
                val p = loans.profile(c.user!!.userId)
                val card = loans.cardOf(p, c.p("bankCardNo"), c.p("asideBankPhone"), "recharge")
                life.app.bankCardId = card.id
                life.cardBound = true; ok(boundCard(card))
            }
        }
    }
    post("common/loan/v3.0/confirmPayment.security", Session.REQUIRED) { c ->
        val life = lifeOf(c)
        when {
            life?.stage != "receipt" || life.app.applyId != c.p("applyId") -> fail("借款不存在")
            System.currentTimeMillis() > life.receiptDeadline -> fail("确认收款已超时")
            !life.cardBound -> fail("请先完成银行卡签约")
            else -> { life.term = c.p("loanTerm").toIntOrNull() ?: life.term; life.stage = "giving"; ok(null) }
        }
    }
    // the time-out / giving-failed cards' confirm (the rejected card's stays in loanRoutes)
    val applyClick = routes.getValue("common/loan/v3.0/saveloanapplyIsClick").handler
    post("common/loan/v3.0/saveloanapplyIsClick", Session.REQUIRED) { c ->
        val life = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") }
        when {
            life == null -> applyClick(c)
            life.stage == "receipt" && System.currentTimeMillis() > life.receiptDeadline -> { close(c.user!!.userId, life); ok(null) }
            life.stage == "givingFailed" && life.failReasonCode == 2 -> {
                if (loans.profile(c.user!!.userId).cards.none { it.id == c.p("bankCardId") }) fail("请选择收款银行卡")
                else { life.app.bankCardId = c.p("bankCardId"); life.stage = "giving"; ok(null) }
            }
            life.stage == "givingFailed" -> { close(c.user!!.userId, life); ok(null) }
            else -> fail("当前状态不可操作")
        }
    }
    post("common/loan/v3.0/ppdH5ConfirmLoan.security", Session.REQUIRED) { c ->
        val life = lifeOf(c)
        val p = loans.profile(c.user!!.userId)
        val bank = loans.bankOf(c.p("bankCardNo"))
        when {
            life?.stage != "ppd" || life.app.applyId != c.p("applyId") -> fail("借款不存在")
            bank == null || bank.code != c.p("bankCode") -> fail("暂不支持该银行卡")
            c.p("loanPurpose") !in loans.purposes -> fail("请选择借款用途")
            else -> {
                val card = loans.cardOf(p, c.p("bankCardNo"), c.p("asideBankPhone"), "recharge")
                life.app.bankCardId = card.id; life.app.purpose = c.p("loanPurpose"); life.cardBound = true; life.stage = "giving"
                ok(null)
            }
        }
    }

    // repayment
    fun repaying(c: BackendServer.Call): LoanLife? = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") && it.stage in setOf("repaying", "paidFailed") }
    post("common/loan/v3.0/tryRepaymentCurrent.security", Session.REQUIRED) { c ->
        val life = repaying(c)
        val cur = life?.current()
        if (cur == null || c.p("repayId") != "${life.app.applyId}-${cur.no}") fail("还款信息不存在")
        else ok(mapOf("repayAmount" to life.due(cur).s(), "tips" to "本期（第${cur.no}期）应还${life.due(cur).s()}元，含逾期费${life.fee(cur).s()}元"))
    }
    post("common/juhe/v4.0/payWay.security", Session.REQUIRED) { c ->
        ok(mapOf("payWayList" to repaySettings.payWays, "commonList" to repaySettings.commonPayTypes))
    }
    post("common/loan/v3.0/tryRepaymentAll.security", Session.REQUIRED) { c ->
        val life = repaying(c) ?: return@post fail("还款信息不存在")
        val left = life.terms.filter { it.paidOn == null }
        val cur = left.first()
        val principal = left.fold(BigDecimal.ZERO) { a, t -> a + t.principal }
        ok(mapOf("repayPrincipalAmount" to principal.s(), "repayInterestAmount" to cur.interest.s(), "overdueAmount" to life.fee(cur).s(),
                "totalAmount" to (principal + cur.interest + life.fee(cur)).s()))
    }
    post("common/loan/v3.0/confirmRepayment.security", Session.REQUIRED) { c ->
        val life = repaying(c)
        val cur = life?.current()
        when {
            cur == null || c.p("repayId") != "${life.app.applyId}-${cur.no}" -> fail("还款信息不存在")
            c.p("type") !in setOf("0", "1") -> fail("还款类型不正确")
            else -> {
                val left = life.terms.filter { it.paidOn == null }
                val all = c.p("type") == "0"
                val amount = if (all) left.fold(BigDecimal.ZERO) { a, t -> a + t.principal } + cur.interest + life.fee(cur) else life.due(cur)
                life.payments.add(Payment("P" + loans.nextId++, "card", if (all) left.map { it.no } else listOf(cur.no), amount, "card"))
                life.stage = "waiting"
                ok(null)
            }
        }
    }
    post("common/loan/v3.0/saveloanrepayIsClick", Session.REQUIRED) { c ->
        val life = lifeOf(c)?.takeIf { it.app.applyId == c.p("applyId") }
        when {
            life == null || life.stage !in setOf("paidOk", "paidFailed") || c.p("key") != (if (life.stage == "paidOk") "10018" else "10019") -> fail("当前状态不可操作")
            life.current() == null -> { close(c.user!!.userId, life); ok(null) }
            else -> { life.stage = "repaying"; ok(null) }
        }
    }
    // aggregated pay (Alipay / WeChat mini program / QR code): an order the payer settles outside the app
    fun answer(p: Payment): Map<String, Any?> {
        val page = baseUrl + "h5/pay?orderId=" + p.id
        val url = when (p.payType) {
            "EBJ_ALI_QR_CODE" -> { files["pay/qr-${p.id}.png"] = qrImage(page); baseUrl + "pay/qr-${p.id}.png" }
            "EBJ_WX_MINI" -> "pages/pay/index?orderId=" + p.id
            else -> "alipays://platformapi/startapp?appId=20000067&url=$page"
        }
        return ok(Gson().toJson(mapOf("payType" to p.payType, "appId" to "gh_repay", "orderReturnUrl" to url)))
    }
    fun order(c: BackendServer.Call, repayId: String, payType: String, amount: BigDecimal?): Map<String, Any?> {
        val life = repaying(c.let { BackendServer.Call(it.params + ("applyId" to repayId.substringBeforeLast('-')), it.headers, it.user) })
        val cur = life?.current()
        return when {
            cur == null || repayId != "${life.app.applyId}-${cur.no}" -> fail("还款信息不存在")
            repaySettings.commonPayTypes.isEmpty() -> fail("暂不支持聚合支付")
            amount != null && amount.compareTo(life.due(cur)) != 0 -> fail("还款金额不正确")
            else -> {
                // a pay type no longer offered is switched to the first one offered (the app then prompts)
                val type = payType.takeIf { it in repaySettings.commonPayTypes } ?: repaySettings.commonPayTypes[0]
                answer(Payment("P" + loans.nextId++, "order", listOf(cur.no), life.due(cur), type).also { life.payments.add(it) })
            }
        }
    }
    post("common/juhe/v4.0/confrimPayOrder.security", Session.REQUIRED) { c ->
        order(c, c.p("repayId"), c.p("commonPayType"), c.p("amount").toBigDecimalOrNull() ?: BigDecimal("-1"))
    }
    // the order of a pay message's special repayment (BackendMessage), in a pay way its page offers
    post("common/juhe/v4.0/payOrderTrade.security", Session.REQUIRED) { c ->
        val special = specialOrder(c.p("orderId"), c.user!!.userId)
        when {
            special == null -> fail("订单不存在")
            special.paid -> fail("订单已还款")
            else -> answer(Payment("P" + loans.nextId++, "order", emptyList(), BigDecimal(special.amount.replace(",", "")),
                    c.p("commonPayType").takeIf { it in specialPayWays } ?: specialPayWays[0]).also { special.payments.add(it) })
        }
    }

    // records: one row a term of each loan with a plan, newest loan first
    fun records(c: BackendServer.Call): List<Pair<LoanLife, RepayTerm>> {
        val lifes = (listOfNotNull(lifeOf(c)) + history[c.user!!.userId].orEmpty().reversed()).filter { it.terms.isNotEmpty() }
        return lifes.flatMap { l -> l.terms.map { l to it } }
    }
    fun status(l: LoanLife, t: RepayTerm) = when { t.paidOn != null -> 8; l.overdueDays(t) > 0 -> 9; else -> 7 }
    post("common/loan/v3.0/queryLoanInfo.security", Session.REQUIRED) { c ->
        val size = c.p("pageSize").toIntOrNull() ?: 10
        val no = c.p("pageNo").toIntOrNull() ?: 1
        val all = records(c)
        ok(mapOf("isMore" to if (no * size < all.size) 1 else 0, "overdueTip" to "逾期将产生逾期费，并影响个人信用",
                "records" to all.drop((no - 1) * size).take(size).map { (l, t) ->
                    mapOf("applyDate" to l.opened.toString(), "repayStatus" to status(l, t),
                            "repayStatusDesc" to mapOf(7 to "待还款", 8 to "已还款", 9 to "已逾期")[status(l, t)],
                            "planRepayDate" to t.due.toString(), "planRepayAmount" to l.due(t).s(), "overdueDays" to l.overdueDays(t).toString(),
                            "loanAmount" to l.app.amount, "loanTerm" to l.term.toString(), "applyId" to l.app.applyId, "term" to t.no)
                }))
    }
    post("common/loan/v3.0/queryLoanDetail.security", Session.REQUIRED) { c ->
        val (l, t) = records(c).firstOrNull { it.first.app.applyId == c.p("applyId") && it.second.no.toString() == c.p("term") }
                ?: return@post fail("借款不存在")
        val card = loans.profile(c.user!!.userId).cards.firstOrNull { it.id == l.app.bankCardId }
        val contract = "files/loan-contract-${l.app.applyId}.pdf"
        files.getOrPut(contract) { pdf("Loan contract ${l.app.applyId}: ${l.app.amount} CNY, ${l.term} terms") }
        files.getOrPut("files/deduction-${l.app.applyId}.html") { "<html><body>委托扣款授权书 ${l.app.applyId}</body></html>".toByteArray() }
        // the detail's status: 1 to repay, 2 overdue, 3 repaid (the list's 7 / 9 / 8)
        ok(mapOf("loanAmount" to l.app.amount, "repayStatus" to mapOf(7 to 1, 9 to 2, 8 to 3)[status(l, t)], "repayStatusDesc" to mapOf(7 to "待还款", 8 to "已还款", 9 to "已逾期")[status(l, t)],
                "planRepayDate" to t.due.toString(), "planRepayAmount" to l.due(t).s(), "planPrincipalAmount" to t.principal.s(),
                "overdueAmount" to l.fee(t).s(), "overdueDays" to l.overdueDays(t).toString(), "overdueTip" to "逾期费按每日千分之一计收",
                "actualRepayDate" to t.paidOn?.toString(), "actualRepayAmount" to (t.paidOn?.let { (t.principal + t.interest).s() } ?: ""),
                "currentTerm" to t.no, "loanTerm" to l.term, "repayBankName" to card?.bank?.name, "repayBankCardTypeDesc" to "储蓄卡",
                "repayBankCardNo" to card?.cardNo, "isShowRepayPlan" to "1",
                "contractList" to listOf(mapOf("agreementName" to "借款合同", "agreementTitle" to "《借款合同》", "agreementUrl" to baseUrl + contract),
                        mapOf("agreementName" to "委托扣款授权书", "agreementTitle" to "《委托扣款授权书》", "agreementUrl" to baseUrl + "files/deduction-${l.app.applyId}.html"))))
    }
}

// ---- back office ----

private fun BackendServer.lifeOf(phone: String): LoanLife {
    val app = loans.profile(user(phone)!!.userId).application
    check(app?.status == "passed") { "no loan past its review" }
    return lives.getOrPut(app!!.applyId) { LoanLife(app, LocalDate.now()) }
}

/** The loan as the stand-in holds it (its stage, terms, payments). */
fun BackendServer.loanLife(phone: String): LoanLife = synchronized(lock) { lifeOf(phone) }

/** The receipt's valid time runs out (the time-out card follows). */
fun BackendServer.expireReceipt(phone: String) = synchronized(lock) { lifeOf(phone).receiptDeadline = System.currentTimeMillis() - 1 }

/** A partner channel (PPD) takes the passed loan: the user gives the receiving card on the home card. */
fun BackendServer.passToPartner(phone: String) = synchronized(lock) { lifeOf(phone).stage = "ppd" }

/** The funder's disbursement result: money sent (the repay plan starts today) or failed with a reason (2 = the card). */
fun BackendServer.disburse(phone: String, sent: Boolean, failReasonCode: Int = 2) = synchronized(lock) {
    val life = lifeOf(phone)
    check(life.stage == "giving") { "nothing being given" }
    if (sent) {
        life.terms.addAll(planOf(BigDecimal(life.app.amount), life.term, life.yearRate, life.today))
        life.stage = "repaying"
    } else { life.failReasonCode = failReasonCode; life.stage = "givingFailed" }
}

/** Time passes for the loan: its dates move the given days into the past (past a due date it is overdue). */
fun BackendServer.passDays(phone: String, days: Long) = synchronized(lock) {
    val life = lifeOf(phone)
    life.today = life.today.plusDays(days)
}

/** The outcome of the pending card deduction. */
fun BackendServer.settleDeduction(phone: String, paid: Boolean) = synchronized(lock) {
    val life = lifeOf(phone)
    val p = life.payments.last { it.kind == "card" && it.status == "unpaid" }
    settle(life, p, paid)
}

/** The user's aggregated pay orders, the loan's and the special repayments', oldest first. */
private fun BackendServer.payOrders(phone: String): List<Payment> {
    val userId = user(phone)!!.userId
    val life = loans.profile(userId).application?.let { lives[it.applyId] }
    return (life?.payments.orEmpty().filter { it.kind == "order" } + specialPayments(userId)).sortedBy { it.id.drop(1).toInt() }
}

/** The latest aggregated pay order, or null. */
fun BackendServer.payOrder(phone: String): Payment? = synchronized(lock) { payOrders(phone).lastOrNull() }

/** The pay service reports the latest aggregated order paid (a special repayment's order settles that repayment alone). */
fun BackendServer.markOrderPaid(phone: String) = synchronized(lock) {
    val p = payOrders(phone).last { it.status == "unpaid" }
    val life = lives.values.firstOrNull { p in it.payments }
    if (life != null) settle(life, p, true) else p.status = "paid"
}

/**
 * A loan past its review for a run that starts past the apply screens (with the saving card given, or
 * the one the saving card screen saved): at its receipt, or with the receipt confirmed (money being given).
 */
fun BackendServer.startLoan(phone: String, amount: String, term: String, received: Boolean = false, savingCardNo: String? = null): LoanLife = synchronized(lock) {
    val p = loans.profile(user(phone)!!.userId)
    if (savingCardNo != null) p.cards.add(BankCard("C" + loans.nextId++, savingCardNo, loans.bankOf(savingCardNo)!!, phone, "recharge"))
    val app = LoanApplication("A" + loans.nextId++, amount, term, product["loanChannel"] as String)
    app.bankCardId = p.cards.last().id; app.purpose = "01"; app.status = "passed"
    p.application = app
    lifeOf(phone).also { if (received) { it.cardBound = true; it.stage = "giving" } }
}

/** The repay side's operator settings back to their defaults. */
fun BackendServer.resetRepaySettings() = synchronized(settings) { settings[this] = RepaySettings() }

/** The end of the validity of the user's ID card (yyyyMMdd), as the ID card step read it. */
fun BackendServer.setIdCardEndDate(phone: String, yyyyMMdd: String) = synchronized(lock) { idCardEnds[user(phone)!!.userId] = yyyyMMdd }
