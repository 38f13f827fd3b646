/*
 * The backend stand-in's loan application endpoints (home apply, verification steps, cards, loan
 * submit), from in-memory state kept per stand-in: each user's verification progress, application,
 * bank cards, and a card-number -> bank table. Back-office steps no app screen takes (black list,
 * credit review) are the methods at the end.
 */
package com.telrilio.noah.backend

import com.telrilio.noah.backend.BackendServer.Session
import java.util.WeakHashMap

/** One bank the stand-in knows: card numbers starting with [bin] belong to it. */
class Bank(val code: String, val name: String, val bin: String)

class BankCard(val id: String, val cardNo: String, val bank: Bank, val phone: String, val cardType: String)

class LoanApplication(val applyId: String, val amount: String, var term: String, val channel: String) {
    /** "applying" until submitted, then "review", then "rejected" (or "passed") by the back office. */
    var status = "applying"
    var bankCardId: String? = null
    var purpose: String? = null
}

class LoanProfile {
    /** Verification steps done, in the app's order: idcard, face, personal, saving. */
    val steps = LinkedHashSet<String>()
    var application: LoanApplication? = null
    val cards = ArrayList<BankCard>()
    var blackListed = false
    /** Uploaded ID card images: file id -> side ("face" or "back"). */
    val uploads = HashMap<String, String>()
    /** The liveness attempt's client number (initverify), until verified. */
    var faceClientNo: String? = null
    /** What the server reads from the ID card photos the other version's step uploads (setIdCardReading). */
    var idCardReading: Map<String, String>? = null
    /** The data authorization tasks saved (Moxie): step ("phone", "sesame", "jd") -> task id. */
    val moxieTasks = HashMap<String, String>()
}

class LoanBook {
    val profiles = HashMap<String, LoanProfile>()   // by userId
    val banks = arrayListOf(Bank("ICBC", "中国工商银行", "622202"), Bank("CCB", "中国建设银行", "621700"),
            Bank("ABC", "中国农业银行", "622848"), Bank("CMB", "招商银行", "622588"))
    val purposes = linkedMapOf("01" to "个人消费", "02" to "装修", "03" to "教育", "04" to "旅游")
    var nextId = 1000L
    /** Operator setting: the other version's verification centre asks for a credit card too. */
    var needCreditCard = false
    fun profile(userId: String) = profiles.getOrPut(userId) { LoanProfile() }
    fun bankOf(cardNo: String) = banks.firstOrNull { cardNo.length in 16..19 && cardNo.startsWith(it.bin) }
    /** The user's card of that number, else a new card of that type bound to them now. */
    fun cardOf(p: LoanProfile, cardNo: String, phone: String, type: String) = p.cards.firstOrNull { it.cardNo == cardNo }
            ?: BankCard("C" + nextId++, cardNo, bankOf(cardNo)!!, phone, type).also { p.cards.add(it) }
}

private val books = WeakHashMap<BackendServer, LoanBook>()
internal val BackendServer.loans: LoanBook get() = synchronized(books) { books.getOrPut(this) { LoanBook() } }

/** The terms an application may take (the confirm page's term list). */
private val LOAN_TERMS = listOf("3", "6", "12")

/** The first instalment of the application's plan at the loan's year rate. */
private fun LoanApplication.monthly() = planOf(java.math.BigDecimal(amount), term.toInt(), YEAR_RATE, java.time.LocalDate.now())[0]
        .let { (it.principal + it.interest).toPlainString() }

private val STEP_PROGRESS = listOf("idcard" to "30%", "face" to "60%", "personal" to "80%", "saving" to "90%")

/** The progress text the home card shows and the app routes by: the share of the steps done. */
private fun LoanProfile.progress(): String? =
        STEP_PROGRESS.lastOrNull { it.first in steps }?.let { "认证已完成${it.second}" }

/** The parts of a multipart/form-data body: name, file name (null for a text field) and data. */
internal fun multipartParts(body: ByteArray, contentType: String): List<Triple<String, String?, ByteArray>> {
    val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
    val text = String(body, Charsets.ISO_8859_1)
    return text.split(boundary).drop(1).filter { !it.startsWith("--") }.mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n")
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        Triple(name, Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1), data.toByteArray(Charsets.ISO_8859_1))
    }
}

/** The text fields of a multipart body's parts; a file part gives its file name and size as "name" -> "filename:size". */
internal fun multipartFields(parts: List<Triple<String, String?, ByteArray>>): List<Pair<String, String>> =
        parts.map { (name, file, data) -> name to if (file != null) "$file:${data.size}" else String(data, Charsets.UTF_8) }

/** The file parts of a multipart body's parts: name -> bytes. */
internal fun multipartFiles(parts: List<Triple<String, String?, ByteArray>>): Map<String, ByteArray> =
        parts.filter { it.second != null }.associate { it.first to it.third }

/** The loan under review (the home card 10011, and confirmLoan's answer). */
private fun reviewCard(app: LoanApplication) = mapOf("key" to 10011, "applyId" to app.applyId, "applyAmount" to app.amount,
        "loanTerm" to app.term, "statusMessage" to "审核中", "isOpenVip" to "N", "canApplyChannels" to emptyList<Any>())

internal fun BackendServer.loanRoutes() {
    // ID card: OCR supplier, side uploads (multipart), the real-name save
    post("common/user/v3.3/getSupplier.security", Session.REQUIRED) { c ->
        ok(mapOf("product" to "XNWE", "orderNo" to "O" + loans.nextId++))
    }
    post("common/user/v3.0/uploadIdentityPhoto.security", Session.REQUIRED) { c ->
        val side = c.p("picType")
        val size = c.p("picFile").substringAfterLast(':', "0").toIntOrNull() ?: 0
        if (side !in setOf("face", "back") || size == 0) return@post fail("请上传身份证照片")
        // the app's own recognition (isCommon) sends what it read; else the server reads the photo
        val info = if (c.p("isCommon") == "1") runCatching { com.google.gson.Gson().fromJson(c.p("infoJson"), Map::class.java) }.getOrNull() ?: emptyMap<Any, Any>()
                else loans.profile(c.user!!.userId).idCardReading ?: return@post fail("未能识别身份证，请重新拍摄")
        val fileId = "F" + loans.nextId++
        loans.profile(c.user!!.userId).uploads[fileId] = side
        ok(mapOf("fileId" to fileId, "name" to info["name"], "num" to info["number"], "address" to info["address"],
                "issue" to info["authority"], "startDate" to info["startDate"], "endDate" to info["endDate"]))
    }
    // face: supplier, liveness init (a client number per attempt), the capture's verification (multipart)
    post("common/user/v3.3/commonFaceInit.security", Session.REQUIRED) { c ->
        ok(mapOf("product" to "XNWE", "orderNo" to "O" + loans.nextId++))
    }
    post("common/user/v3.4/initverify.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        if ("face" in p.steps) ok(mapOf("statusCode" to "1"))
        else { p.faceClientNo = "L" + loans.nextId++; ok(mapOf("statusCode" to "0", "clientNo" to p.faceClientNo, "bizType" to "XNWE")) }
    }
    post("common/user/v4.0/commonFaceVerify.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val size = c.p("livenessDataFile").substringAfterLast(':', "0").toIntOrNull() ?: 0
        when {
            "idcard" !in p.steps -> ok(mapOf("statusCode" to "3", "statusMessage" to "请先完成身份证认证"))
            p.faceClientNo == null || p.faceClientNo != c.p("clientNo") || size == 0 -> ok(mapOf("statusCode" to "2", "statusMessage" to "人脸识别失败"))
            else -> { p.faceClientNo = null; p.steps.add("face"); ok(mapOf("statusCode" to "1")) }
        }
    }
    for (version in listOf("v3.0", "v3.1")) post("common/user/$version/realNameAuthenticateSave.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        when {
            p.uploads[c.p("rightSideFileId")] != "face" || p.uploads[c.p("reverseSideFileId")] != "back" -> fail("请上传身份证正反面")
            c.p("name").isBlank() || !c.p("idCardNo").matches(Regex("\\d{17}[\\dXx]")) -> fail("姓名或身份证号码不正确")
            else -> {
                c.user.realName = c.p("name"); c.user.idCardNo = c.p("idCardNo")
                p.steps.add("idcard")
                ok(null)
            }
        }
    }

    // the home card: never applied (or not yet submitted) 10010, under review 10011, rejected 10012
    post("common/loan/v3.1/loanIndex", Session.OPTIONAL) { c ->
        val p = c.user?.let { loans.profile(it.userId) }
        val app = p?.application
        when (app?.status) {
            "review" -> ok(reviewCard(app))
            "rejected" -> ok(mapOf("key" to 10012, "applyId" to app.applyId, "statusMessage" to "审核未通过",
                    "statusAssistMessage" to "很遗憾，您的借款申请未通过审核", "isOpenVip" to "N", "canApplyChannels" to channelsOf(c.user)))
            else -> ok(mapOf("key" to 10010, "productList" to listOf(product), "isRead" to 0, "userAuthProgress" to p?.progress(),
                    "isOpenVip" to "N", "canApplyChannels" to channelsOf(c.user)))
        }
    }
    post("common/loan/v3.0/blackList.security", Session.REQUIRED) { c ->
        ok(mapOf("hitBlackList" to loans.profile(c.user!!.userId).blackListed))
    }
    post("common/loan/v3.2/applyLoan.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val open = p.application
        when {
            p.blackListed -> fail("很抱歉您当前资质不符，暂不可申请借钱")
            open?.status == "review" -> fail("您有一笔借款正在审核中")
            c.p("loanAmount").toLongOrNull() == null || c.p("loanTerm").toIntOrNull() == null -> fail("借款金额或期限不正确")
            else -> {
                val app = open?.takeIf { it.status == "applying" }
                        ?: LoanApplication("A" + loans.nextId++, c.p("loanAmount"), c.p("loanTerm"), c.p("loanChannel"))
                p.application = app
                ok(mapOf("key" to 10010, "applyId" to app.applyId))
            }
        }
    }
    // the rejected card's "sure": the application is closed, the user may apply again
    post("common/loan/v3.0/saveloanapplyIsClick", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        if (p.application?.applyId != c.p("applyId") || p.application?.status != "rejected") fail("借款申请不存在")
        else { p.application = null; ok(null) }
    }
    post("common/authcenter/v3.1/submit.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        when {
            p.application?.applyId != c.p("applyId") -> fail("借款申请不存在")
            STEP_PROGRESS.any { it.first !in p.steps } -> fail("请先完成全部认证")
            else -> ok(null)
        }
    }
    post("common/loan/v3.0/confirmApplyInit.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val app = p.application?.takeIf { it.applyId == c.p("applyId") } ?: return@post fail("借款申请不存在")
        val card = p.cards.firstOrNull { it.id == app.bankCardId } ?: p.cards.lastOrNull { it.cardType == "recharge" }
        ok(mapOf("loanTerm" to app.term.toInt(), "applyAmount" to app.amount, "bankCardId" to card?.id, "monthRepaymentAmount" to app.monthly(),
                "monthRepaymentDesc" to "每月${java.time.LocalDate.now().dayOfMonth}日还款", "loanTermList" to LOAN_TERMS.map { mapOf("key" to it, "value" to it) },
                "receivBankName" to card?.bank?.name, "receivBankCardNo" to card?.cardNo, "cardTypeName" to card?.let { "储蓄卡" },
                "isSupportChangeBankCard" to "1", "loanPurposeDescribe" to "借款用途",
                "loanPurpose" to loans.purposes.map { mapOf("key" to it.key, "value" to it.value) },
                "channelAgreements" to listOf(mapOf("head" to "我已阅读并同意", "agreementTitle" to "《借款协议》",
                        "agreementName" to "借款协议", "agreementUrl" to baseUrl + "h5/loan-agreement"))))
    }
    // the confirm page's term change: the open application takes the term, its monthly payment follows
    post("common/loan/v3.0/changeApplyTerm.security", Session.REQUIRED) { c ->
        val app = openApplication(c)
        when {
            app == null -> fail("借款申请不存在")
            c.p("loanTerm") !in LOAN_TERMS -> fail("借款期限不正确")
            else -> { app.term = c.p("loanTerm"); ok(mapOf("applyId" to app.applyId, "applyAmount" to app.amount, "loanTerm" to app.term, "monthRepaymentAmount" to app.monthly())) }
        }
    }
    post("common/loan/v3.0/confirmLoan.security", Session.REQUIRED) { c ->
        val p = loans.profile(c.user!!.userId)
        val app = p.application
        when {
            app == null || app.applyId != c.p("applyId") || app.status != "applying" -> fail("借款申请不存在")
            STEP_PROGRESS.any { it.first !in p.steps } -> fail("请先完成全部认证")
            p.cards.none { it.id == c.p("bankCardId") } -> fail("请选择收款银行卡")
            c.p("loanPurpose") !in loans.purposes -> fail("请选择借款用途")
            c.p("latitude").toDoubleOrNull() ?: 0.0 == 0.0 || c.p("longitude").toDoubleOrNull() ?: 0.0 == 0.0 -> fail("请开启定位")
            else -> {
                app.bankCardId = c.p("bankCardId"); app.purpose = c.p("loanPurpose"); app.status = "review"
                ok(reviewCard(app))
            }
        }
    }
}

// ---- back office ----

/** Puts the user on (or takes them off) the black list, as risk control would. */
fun BackendServer.setBlackListed(phone: String, listed: Boolean) = synchronized(lock) {
    loans.profile(user(phone)!!.userId).blackListed = listed
}

/** The credit review of the user's submitted application: passed or rejected. */
fun BackendServer.reviewLoan(phone: String, passed: Boolean) = synchronized(lock) {
    val app = loans.profile(user(phone)!!.userId).application
    check(app?.status == "review") { "no application under review" }
    app!!.status = if (passed) "passed" else "rejected"
}

/** What the server reads from the user's ID card photos: the front's name, number and address, the back's authority and validity. */
fun BackendServer.setIdCardReading(phone: String, name: String, number: String, address: String, authority: String, startDate: String, endDate: String) =
        synchronized(lock) {
            loans.profile(user(phone)!!.userId).idCardReading = mapOf("name" to name, "number" to number, "address" to address,
                    "authority" to authority, "startDate" to startDate, "endDate" to endDate)
        }

/** The user's application as the stand-in holds it, or null. */
fun BackendServer.application(phone: String): LoanApplication? = synchronized(lock) { loans.profile(user(phone)!!.userId).application }

/** The user's verification steps done so far. */
fun BackendServer.verifiedSteps(phone: String): Set<String> = synchronized(lock) { loans.profile(user(phone)!!.userId).steps.toSet() }

/** Records verification steps as done, for runs that start past those screens (the steps' own screens record them through their endpoints). */
fun BackendServer.markVerified(phone: String, steps: List<String>) = synchronized(lock) {
    loans.profile(user(phone)!!.userId).steps.addAll(steps)
}
