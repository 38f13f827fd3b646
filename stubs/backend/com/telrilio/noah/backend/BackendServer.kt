/*
 * The backend stand-in: a small HTTP server on 127.0.0.1 that stands in for the app's real backend
 * (and for the WeChat open API's sns token calls), for runs and tests on this machine. It is not
 * the real server. It answers the XCYPService paths the way the app reads them, from in-memory
 * state only: users, SMS codes it issued (each one logged on System.out), sessions (userId/uuid),
 * WeChat grants. Requests are signed by ParamsInterceptor; the server checks that signature with
 * SignUtils, and answers an unknown or signed-off session with status "300".
 *
 * One path -> handler table (see `init`); later work adds endpoints to it.
 * Back-office methods (lastSmsCode, issueWechatCode, ...) do the steps no app screen takes.
 */
package com.telrilio.noah.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.telrilio.noah.utils.SignUtils
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Keeps all of its state in memory and answers every request through serve, which runs the matched
 * handler while holding the single lock; the back-office methods take the same lock, so the
 * handlers and those methods touch the shared maps one at a time. A caller's session is the user
 * whose userId and live uuid both match the request's parameters. SMS codes, reset tokens and
 * WeChat codes and tokens are each issued by one route or back-office method and used up or
 * checked by a later one. The server does nothing until start is called, and stop releases its
 * port and threads.
 */
class BackendServer {

    class User(val userId: String, val phone: String, var passwordHash: String) {
        /** The one live session token; a new login replaces it, loginOut clears it. */
        var uuid: String? = null
        var realName: String? = null
        var idCardNo: String? = null
        var wechatOpenId: String? = null
        var headPicUrl: String? = null
        val confirmedPopUps = HashSet<String>()
    }

    class SmsCode(val phone: String, val purpose: String, val code: String, val sentAt: Long)
    class ResetToken(val phone: String, var needsIdCard: Boolean, val expiresAt: Long)
    class WechatToken(val openid: String, val expiresAt: Long)
    class PopUp(val popUpId: String, val title: String, val showUrl: String, val linkUrl: String, val jumpLogic: String)
    class Release(val version: String, val url: String, val content: String, val forced: Boolean)

    /** What a handler sees: the request's fields (query and form), headers, the session's user, and a multipart body's files (name -> bytes). */
    class Call(val params: Map<String, String>, val headers: Map<String, String>, val user: User?, val files: Map<String, ByteArray> = emptyMap()) {
        fun p(name: String) = params[name] ?: ""
    }

    internal enum class Session { NONE, OPTIONAL, REQUIRED }
    internal class Route(val method: String, val signed: Boolean, val session: Session, val handler: (Call) -> Map<String, Any?>)

    internal val routes = HashMap<String, Route>()
    internal val lock = Any()
    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    var baseUrl = ""
        private set

    // ---- state ----
    internal val users = LinkedHashMap<String, User>()          // by phone
    private val smsCodes = HashMap<String, SmsCode>()          // by "purpose:phone"
    private val resetTokens = HashMap<String, ResetToken>()
    private val wechatCodes = HashMap<String, String>()        // auth code -> openid
    private val wechatAccess = HashMap<String, WechatToken>()
    private val wechatRefresh = HashMap<String, String>()      // refresh token -> openid
    private var nextUserId = 10000001L
    /** Buried points received (api/log/h5/1.0/uv), oldest first. */
    val buriedPoints = ArrayList<Map<String, String>>()

    // ---- operator settings (what the real back office configures) ----
    var dictVersion = 2018040101
    /** When the operator published the dictionary: its currentTime, the same in every answer until republished. */
    var dictPublishedAt = System.currentTimeMillis()
    var hotLine = "400-000-0000"
    var hotLineWorkTime = "9:00-18:00"
    val appConfigChannels = linkedMapOf("supportShopAndroidChannel" to "[\"official\"]", "supportVIPAndroidChannel" to "[\"official\"]")
    val popUps = ArrayList<PopUp>()
    val notices = arrayListOf(linkedMapOf<String, Any?>("title" to "公告", "content" to "欢迎使用", "url" to "", "isClick" to 0))
    var release: Release? = null
    /** Files served as they are (path -> bytes), e.g. a release's package. */
    val files = HashMap<String, ByteArray>()
    /** The product the new-user home card offers (loanIndex key 10010). */
    var product = linkedMapOf<String, Any?>("backgroundLoanAmount" to "200000", "trialOfficial" to "最高可借200000元",
            "defaultLoanTerm" to "12", "amountType" to "1", "loanChannel" to "02")

    init {
        // start path
        get("switch", signed = false) {
            ok(null) + mapOf("originUrl" to baseUrl, "validUrl" to baseUrl + "h5/smsVerify", "comfirmH5crypto" to false)
        }
        get("appconfig") {
            val list = appConfigChannels.map { mapOf("key" to it.key, "value" to it.value) } +
                    mapOf("key" to "shopLoginUrl", "value" to baseUrl + "h5/shop")
            reply("200", "成功") + mapOf("data" to list)
        }
        post("common/common/v3.0/queryVariable") { c -> ok(dictionary(c.p("variableVersion"))) }
        get("common/assist/v3.0/checkAppVersion") { c -> ok(version(c.p("appVersion"))) }
        post("common/loan/v3.1/loanIndex", Session.OPTIONAL) { c -> ok(homeLoan(c.user)) }
        post("common/loan/v3.0/indexPopUp", Session.OPTIONAL) { c ->
            val list = popUps.filter { c.user == null || it.popUpId !in c.user.confirmedPopUps }.map { popUpModel(it) }
            ok(mapOf("userPopUpId" to c.user?.userId, "assistPopUpDTOList" to list))
        }
        post("common/loan/v3.0/confirmIndexPopUp", Session.OPTIONAL) { c ->
            c.user?.confirmedPopUps?.addAll(popUps.map { it.popUpId }); ok(null)
        }
        get("common/loan/v3.2/queryIndexNotify") {
            ok(mapOf("notifyInfo" to mapOf("contentList" to notices), "auditInfo" to mapOf("contentList" to emptyList<String>(), "num" to 2)))
        }
        post("api/log/h5/1.0/uv") { c -> buriedPoints.add(c.params.filterKeys { it != "signature" }); ok(null) }

        // accounts
        post("common/user/v3.0/sendRegisterSMSNotice.verify") { c ->
            checkVerification(c) ?: if (users.containsKey(c.p("phone"))) fail("该手机号已注册") else sendSms(c.p("phone"), "register")
        }
        post("common/user/v3.0/sendLoginSmsCode.verify") { c ->
            checkVerification(c) ?: if (!users.containsKey(c.p("phone"))) fail("该手机号未注册") else sendSms(c.p("phone"), "login")
        }
        post("common/user/v3.0/sendForgetSMSNotice.verify") { c ->
            checkVerification(c) ?: if (!users.containsKey(c.p("phone"))) fail("该手机号未注册") else sendSms(c.p("phone"), "forget")
        }
        post("common/user/v3.0/register") { c ->
            val phone = c.p("phone")
            when {
                !isPhone(phone) -> fail("手机号格式不正确")
                users.containsKey(phone) -> fail("该手机号已注册")
                !isPassword(c.p("password")) -> fail("密码须为6-18位")
                !takeSms(phone, "register", c.p("code")) -> fail("验证码错误或已失效")
                else -> ok(userInfo(signIn(createUser(phone, c.p("password")))))
            }
        }
        post("common/user/v3.0/login") { c ->
            val user = users[c.p("phone")]
            if (user == null || user.passwordHash != hash(user.userId, c.p("password"))) fail("手机号或密码错误")
            else ok(userInfo(signIn(user)))
        }
        post("common/user/v3.0/smsCodeLogin") { c ->
            val user = users[c.p("phone")]
            when {
                user == null -> fail("该手机号未注册")
                !takeSms(user.phone, "login", c.p("smsCode")) -> fail("验证码错误或已失效")
                else -> ok(userInfo(signIn(user)))
            }
        }
        post("common/user/v3.0/queryUserInfo.security", Session.REQUIRED) { c -> ok(userInfo(c.user!!)) }
        post("common/v3.0/loginOut.security", Session.REQUIRED) { c -> c.user!!.uuid = null; ok(null) }
        post("common/user/v3.0/checkPhone") { c ->
            val user = users[c.p("phone")]
            when {
                user == null -> fail("该手机号未注册")
                !takeSms(user.phone, "forget", c.p("code")) -> fail("验证码错误或已失效")
                else -> {
                    val realName = user.idCardNo != null
                    ok(resetModel(user, issueResetToken(user.phone, realName)) + mapOf("isRealName" to if (realName) "1" else "0"))
                }
            }
        }
        post("common/user/v3.0/checkIdCardNo") { c ->
            val token = resetTokens[c.p("token")]
            val user = users[c.p("phone")]
            when {
                user == null || token == null || token.phone != user.phone || token.expiresAt < now() -> fail("验证已失效，请重新获取验证码")
                !c.p("idCardNO").equals(user.idCardNo ?: "", ignoreCase = true) -> fail("身份证号码不正确")
                else -> {
                    resetTokens.remove(c.p("token"))
                    ok(resetModel(user, issueResetToken(user.phone, false)))
                }
            }
        }
        post("common/user/v3.0/resetPassword") { c ->
            val token = resetTokens[c.p("token")]
            val user = users[c.p("phone")]
            when {
                user == null || token == null || token.phone != user.phone || token.needsIdCard || token.expiresAt < now() ->
                    fail("验证已失效，请重新获取验证码")
                !isPassword(c.p("newPassword")) -> fail("密码须为6-18位")
                else -> {
                    resetTokens.remove(c.p("token"))
                    user.passwordHash = hash(user.userId, c.p("newPassword"))
                    user.uuid = null  // a reset signs the account off everywhere
                    ok(resetModel(user, null))
                }
            }
        }
        post("common/user/v3.0/changePasswordWithoutCode.security", Session.REQUIRED) { c ->
            val user = c.user!!
            when {
                user.passwordHash != hash(user.userId, c.p("oldPassword")) -> fail("原密码错误")
                !isPassword(c.p("newPassword")) -> fail("密码须为6-18位")
                else -> { user.passwordHash = hash(user.userId, c.p("newPassword")); ok(null) }
            }
        }

        // WeChat: the open API's token calls (WXApi), then the app server's oauth2 calls
        get("sns/oauth2/access_token", signed = false) { c ->
            val openid = wechatCodes.remove(c.p("code"))
            // Only the code parameter is read here. WeChat's real access_token call also requires
            // appid, secret and grant_type=authorization_code, and it rejects a request that lacks
            // them or carries wrong ones. This stub never checks those parameters, so such a
            // request still gets tokens.
            if (openid == null) mapOf("errcode" to 40029, "errmsg" to "invalid code")
            else wechatTokens(openid, UUID.randomUUID().toString())
        }
        get("sns/oauth2/refresh_token", signed = false) { c ->
            val openid = wechatRefresh[c.p("refresh_token")]
            // WeChat's real refresh_token call also requires appid and grant_type=refresh_token,
            // which this stub ignores. A real refresh token also stops working after a fixed
            // period. Here a refresh token stays valid for as long as the process runs, and the
            // same token is handed back with every refresh.
            if (openid == null) mapOf("errcode" to 40030, "errmsg" to "invalid refresh_token")
            else wechatTokens(openid, c.p("refresh_token"))
        }
        post("common/oauth2/v3.0/authAccess") { c ->
            val openid = wechatOpenId(c) ?: return@post fail("微信授权已失效，请重新授权")
            val user = users.values.firstOrNull { it.wechatOpenId == openid }
            if (user == null) reply("308", "请验证手机号") else ok(userInfo(signIn(user)))
        }
        post("common/oauth2/v3.0/checkPhoneRegister") { c ->
            val openid = wechatOpenId(c) ?: return@post fail("微信授权已失效，请重新授权")
            val user = users[c.p("phone")]
            when {
                !isPhone(c.p("phone")) -> fail("手机号格式不正确")
                user == null -> ok(mapOf("isRegister" to "0"))
                user.wechatOpenId != null && user.wechatOpenId != openid -> ok(mapOf("isRegister" to "2", "message" to "该手机号已绑定其他微信"))
                else -> ok(mapOf("isRegister" to "1"))
            }
        }
        post("common/oauth2/v3.0/bindPhoneSendSms") { c -> sendSms(c.p("phone"), "wechat") }
        post("common/oauth2/v3.0/bindPhone") { c ->
            val openid = wechatOpenId(c) ?: return@post fail("微信授权已失效，请重新授权")
            val phone = c.p("phone")
            val existing = users[phone]
            when {
                c.p("optType") == "2" && existing != null -> fail("该手机号已注册")
                c.p("optType") == "1" && existing == null -> fail("该手机号未注册")
                c.p("optType") !in setOf("1", "2") -> fail("参数错误")
                existing?.wechatOpenId != null && existing.wechatOpenId != openid -> fail("该手机号已绑定其他微信")
                c.p("optType") == "2" && !isPassword(c.p("password")) -> fail("密码须为6-18位")
                !takeSms(phone, "wechat", c.p("smsCode")) -> fail("验证码错误或已失效")
                else -> {
                    val user = existing ?: createUser(phone, c.p("password"))
                    users.values.filter { it.wechatOpenId == openid }.forEach { it.wechatOpenId = null }
                    user.wechatOpenId = openid
                    ok(userInfo(signIn(user)))
                }
            }
        }
        loanRoutes()
        restRoutes()
        messageRoutes()
        cardRoutes()
        repayRoutes()
        verifyRoutes()
    }

    // ---- lifecycle ----

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL, e.g. http://127.0.0.1:PORT/ */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, gson.toJson(reply("500", "stand-in error: $e")), "application/json")
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        executor = pool
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        println("[backend] stand-in backend listening at $baseUrl")
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- back office: steps no app screen takes ----

    /** The last SMS code sent to this phone (any purpose), or null. */
    fun lastSmsCode(phone: String): String? = synchronized(lock) {
        smsCodes.values.filter { it.phone == phone }.maxByOrNull { it.sentAt }?.code
    }

    /** Makes the phone's codes older by [seconds], as time passing would (a code is valid SMS_VALID_SECONDS). */
    fun ageSmsCode(phone: String, seconds: Long) = synchronized(lock) {
        smsCodes.replaceAll { _, s -> if (s.phone == phone) SmsCode(s.phone, s.purpose, s.code, s.sentAt - seconds * 1000) else s }
    }

    /** WeChat's part of the login: the user consents, WeChat hands the app a code for this openid. */
    fun issueWechatCode(openid: String): String = synchronized(lock) {
        val code = "wx" + UUID.randomUUID().toString().replace("-", "").take(24)
        wechatCodes[code] = openid
        println("[backend] WeChat auth code for openid $openid: $code")
        code
    }

    /** Records a user's real name and ID card number (what the ID verification step stores). */
    fun setRealName(phone: String, realName: String, idCardNo: String) = synchronized(lock) {
        val user = users[phone] ?: error("no user $phone")
        user.realName = realName
        user.idCardNo = idCardNo
    }

    /** Ends the user's session as a sign-in elsewhere or an operator would; the app then gets "300". */
    fun signOff(phone: String) = synchronized(lock) { users[phone]?.uuid = null }

    fun user(phone: String): User? = synchronized(lock) { users[phone] }

    // ---- request plumbing ----

    internal fun get(path: String, session: Session = Session.NONE, signed: Boolean = true, h: (Call) -> Map<String, Any?>) {
        routes[path] = Route("GET", signed, session, h)
    }

    internal fun post(path: String, session: Session = Session.NONE, signed: Boolean = true, h: (Call) -> Map<String, Any?>) {
        routes[path] = Route("POST", signed, session, h)
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (path.startsWith("h5/")) return page(exchange, path.removePrefix("h5/"))
        files[path]?.let { return exchange.sendResponseHeaders(200, it.size.toLong()).also { _ -> exchange.responseBody.write(it) } }
        val route = routes[path]
        if (route == null && exchange.requestMethod == "GET") return exchange.sendResponseHeaders(404, -1)  // no such file
        val rawQuery = exchange.requestURI.rawQuery ?: ""
        val query = parsePairs(rawQuery)
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val isForm = exchange.requestMethod == "POST" && contentType.startsWith("application/x-www-form-urlencoded")
        val body = exchange.requestBody.readBytes()
        val parts = if (contentType.startsWith("multipart/form-data")) multipartParts(body, contentType) else emptyList()
        val form = if (isForm) parsePairs(body.toString(Charsets.UTF_8)) else multipartFields(parts)
        val params = LinkedHashMap<String, String>()
        (query + form).forEach { params[it.first] = it.second }
        val headers = exchange.requestHeaders.mapValues { it.value.firstOrNull() ?: "" }
        val answer: Map<String, Any?> = synchronized(lock) {
            when {
                route == null -> reply("404", "no such endpoint: $path")
                route.method != exchange.requestMethod -> reply("405", "method not allowed")
                route.signed && (exchange.requestMethod == "GET" || isForm) && !signatureOk(params, query, isForm) -> reply("400", "签名校验失败")
                else -> {
                    val user = users.values.firstOrNull { it.userId == params["userId"] && it.uuid != null && it.uuid == params["uuid"] }
                    val hasSession = !params["userId"].isNullOrEmpty() || !params["uuid"].isNullOrEmpty()
                    if (route.session == Session.REQUIRED && user == null || route.session == Session.OPTIONAL && hasSession && user == null)
                        reply("300", "登录已失效，请重新登录")
                    else route.handler(Call(params, headers, user, multipartFiles(parts)))
                }
            }
        }
        send(exchange, gson.toJson(answer), "application/json")
    }

    private fun send(exchange: HttpExchange, text: String, type: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The H5 documents the dictionary and config point at; a run does a page's script part itself. */
    private fun page(exchange: HttpExchange, name: String) {
        send(exchange, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$name</title></head>" +
                "<body><p>Backend stand-in page: $name</p></body></html>", "text/html")
    }

    private fun parsePairs(raw: String): List<Pair<String, String>> = raw.split("&").filter { it.isNotEmpty() }.map {
        val i = it.indexOf('=')
        if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    /**
     * The signature ParamsInterceptor adds: SignUtils.paramSign over every field but signature and
     * appId (appId is added after signing). On GET the app signs SignUtils.url2Map of its own query
     * (which maps '~' and '*') and the common params as they are; the server cannot tell the two apart
     * in the URL, so a GET passes with either reading.
     */
    private fun signatureOk(params: Map<String, String>, query: List<Pair<String, String>>, isForm: Boolean): Boolean {
        val given = params["signature"] ?: return false
        val signed = params.filterKeys { it != "signature" && it != "appId" }
        if (isForm) return SignUtils.paramSign(signed) == given
        val joined = query.filter { it.first != "signature" && it.first != "appId" }.joinToString("&") { "${it.first}=${it.second}" }
        return SignUtils.paramSign(SignUtils.url2Map(joined)) == given || SignUtils.paramSign(signed) == given
    }

    /** The ".verify" sends carry APP-VERIFICATION = MD5(applicationSourceNo|bizChannel|phone|deviceId|imei|DES), see String.verifyRules. */
    private fun checkVerification(c: Call): Map<String, Any?>? {
        val given = c.headers.entries.firstOrNull { it.key.equals("APP-VERIFICATION", ignoreCase = true) }?.value
                ?: c.params["APP-VERIFICATION"] ?: return reply("400", "请先完成安全验证")
        val parts = listOf(c.p("applicationSourceNo"), c.p("bizChannel"), c.p("phone")) +
                listOf(c.p("deviceId"), c.p("imei")).filter { it.isNotBlank() }
        return if (md5(parts.joinToString("") { "$it|" } + "DES") == given) null else reply("400", "安全验证失败")
    }

    // ---- envelope (AppResponse) ----

    internal fun reply(status: String, message: String): Map<String, Any?> = linkedMapOf("status" to status, "message" to message)
    internal fun ok(body: Any?): Map<String, Any?> = reply("200", "成功") + mapOf("body" to body)
    internal fun fail(message: String) = reply("500", message)

    // ---- state helpers ----

    private fun now() = System.currentTimeMillis()
    private fun isPhone(s: String) = s.matches(Regex("^1\\d{10}$"))
    private fun isPassword(s: String) = s.length in 6..18
    private fun hash(userId: String, password: String) = sha256("$userId:$password")

    internal fun createUser(phone: String, password: String): User {
        val userId = (nextUserId++).toString()
        return User(userId, phone, hash(userId, password)).also { users[phone] = it }
    }

    private fun signIn(user: User): User = user.apply { uuid = UUID.randomUUID().toString().replace("-", "") }

    internal fun sendSms(phone: String, purpose: String): Map<String, Any?> {
        if (!isPhone(phone)) return fail("手机号格式不正确")
        val last = smsCodes["$purpose:$phone"]
        val wait = if (last == null) 0L else SMS_RESEND_SECONDS - (now() - last.sentAt) / 1000
        if (wait > 0) return ok(mapOf("remainTime" to wait))
        val code = String.format("%06d", random.nextInt(1_000_000))
        smsCodes["$purpose:$phone"] = SmsCode(phone, purpose, code, now())
        println("[backend] SMS to $phone ($purpose): code $code, valid ${SMS_VALID_SECONDS / 60} min")
        return ok(mapOf("remainTime" to SMS_RESEND_SECONDS))
    }

    /** True (and the code is used up) when it is the live code of that purpose for that phone. */
    internal fun takeSms(phone: String, purpose: String, code: String): Boolean {
        val sms = smsCodes["$purpose:$phone"] ?: return false
        if (sms.code != code || now() - sms.sentAt > SMS_VALID_SECONDS * 1000) return false
        smsCodes.remove("$purpose:$phone")
        return true
    }

    private fun issueResetToken(phone: String, needsIdCard: Boolean): String {
        val token = UUID.randomUUID().toString()
        resetTokens[token] = ResetToken(phone, needsIdCard, now() + RESET_VALID_SECONDS * 1000)
        return token
    }

    private fun resetModel(user: User, token: String?): Map<String, Any?> =
            mapOf("token" to token, "phone" to user.phone, "userName" to user.realName?.let { "*" + it.drop(1) })

    private fun wechatOpenId(c: Call): String? {
        val token = wechatAccess[c.p("accessToken")] ?: return null
        return if (token.openid == c.p("openId") && token.expiresAt > now()) token.openid else null
    }

    private fun wechatTokens(openid: String, refreshToken: String): Map<String, Any?> {
        val access = UUID.randomUUID().toString().replace("-", "")
        wechatAccess[access] = WechatToken(openid, now() + 7200_000)
        wechatRefresh[refreshToken] = openid
        // WeChat returns the scope that the user actually granted, and it includes unionid only
        // when the app is bound to an open-platform account. This stub always reports
        // snsapi_userinfo, and it always adds a unionid built from the openid.
        return mapOf("access_token" to access, "expires_in" to 7200, "refresh_token" to refreshToken,
                "openid" to openid, "scope" to "snsapi_userinfo", "unionid" to "u$openid")
    }

    internal fun userInfo(user: User): Map<String, Any?> = mapOf(
            "userId" to user.userId, "uuid" to user.uuid, "phone" to user.phone,
            "userName" to user.realName, "headPicUrl" to user.headPicUrl,
            "idCardNo" to user.idCardNo?.replace(Regex("(?<=\\w{8})\\w(?=\\w{4})"), "*"),
            "statusCode" to if (user.idCardNo != null) 4 else 1,  // 1 not verified .. 4 verified
            "ocrCheck" to 0) + vipInfo(user)

    /** The home card. Only the new user's state (never applied: key 10010) exists so far. */
    private fun homeLoan(user: User?): Map<String, Any?> = mapOf(
            "key" to 10010, "productList" to listOf(product), "isRead" to 0,
            "isOpenVip" to "N", "canApplyChannels" to emptyList<Any>())

    private fun popUpModel(p: PopUp): Map<String, Any?> = mapOf("popUpId" to p.popUpId, "popUpTitle" to p.title,
            "popUpShowUrl" to p.showUrl, "linkUrl" to p.linkUrl, "jumpLogic" to p.jumpLogic, "isValid" to "1",
            "popUpNeedShow" to "1", "popUpIsClick" to "2")

    private fun dictionary(clientVersion: String): Map<String, Any?> = mapOf(
            "needSync" to (clientVersion != dictVersion.toString()),
            "oldVariableVersion" to (clientVersion.toIntOrNull() ?: 0),
            "newVariableVersion" to dictVersion,
            "userPrivateAgreementUrl" to baseUrl + "h5/privacy-agreement",
            "variableMap" to mapOf(
                    "variable_query_register_protocol_key" to baseUrl + "h5/register-protocol",
                    "variable_query_register_protocol_key1" to baseUrl + "h5/privacy-policy",
                    "variable_query_about_card_loan_key" to baseUrl + "h5/about",
                    "variable_query_help_center_key" to baseUrl + "h5/help-center",
                    "register_tips" to "注册即表示同意相关协议",
                    "customer_service_phones" to hotLine,
                    "customer_work_time" to hotLineWorkTime,
                    "currentTime" to dictPublishedAt.toString(),
                    "juHePaymentValidStartTime" to "00:00",
                    "juHePaymentValidEndTime" to "23:59",
                    "realNameAuthValidTerm" to "6",
                    "repaymentIdCardValidTerm" to "2"))

    private fun version(appVersion: String): Map<String, Any?> {
        val r = release
        return if (r == null || r.version == appVersion) mapOf("version" to appVersion, "actionType" to 0)
        else mapOf("version" to r.version, "url" to r.url, "content" to r.content, "actionType" to if (r.forced) 2 else 1)
    }

    companion object {
        const val SMS_RESEND_SECONDS = 60L
        const val SMS_VALID_SECONDS = 300L
        const val RESET_VALID_SECONDS = 600L

        private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
        private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

        /** Starts the stand-in: `BackendServer [port]` (default 8080); stops with the process. */
        @JvmStatic
        fun main(args: Array<String>) {
            BackendServer().start(args.firstOrNull()?.toInt() ?: 8080)
            Thread.currentThread().join()
        }
    }
}
