/*
 * The backend stand-in's endpoints for the start's other jobs (splash ad, shop login), the VIP
 * cashier, the account's avatar and coupons, and the back-office steps a run takes for them
 * (booking an ad, opening an account, giving a coupon).
 */
package com.telrilio.noah.backend

/** The splash ad the operator booked: image URL and seconds shown; null = no ad. */
class SplashAd(val imageUrl: String, val keepSeconds: Int)

private val splashAds = HashMap<BackendServer, SplashAd?>()

var BackendServer.splashAd: SplashAd?
    get() = synchronized(lock) { splashAds[this] }
    set(value) = synchronized(lock) { splashAds[this] = value }

private val shopDown = HashMap<BackendServer, Boolean>()

/** The shop's login service is down: quickLogin answers the shop's own login page (the app's shopLoginUrl) instead of a signed-in URL. */
var BackendServer.shopLoginDown: Boolean
    get() = synchronized(lock) { shopDown[this] ?: false }
    set(value) = synchronized(lock) { shopDown[this] = value }

/** A VIP card order; billing: status "0" unpaid until a run's own markVipPaid, "1" paid (paidAt set). */
class VipOrder(val orderId: String, val cardType: String, val scene: String, var status: String = "0", var paidAt: Long = 0)

private val vipOrders = HashMap<BackendServer, HashMap<String, VipOrder>>()   // by userId, "userId:SCENE_CUT_FEE" for the rights package
private fun BackendServer.orders() = vipOrders.getOrPut(this) { HashMap() }
private fun key(userId: String, scene: String) = if (scene == "SCENE_CUT_FEE") "$userId:$scene" else userId

/** The user's latest VIP card order (or rights package order, scene SCENE_CUT_FEE), or null. */
fun BackendServer.vipOrder(phone: String, scene: String = "vip"): VipOrder? = synchronized(lock) { user(phone)?.let { orders()[key(it.userId, scene)] } }

/** The payment outcome the cashier reports: the user's order is paid. */
fun BackendServer.markVipPaid(phone: String, scene: String = "vip") = synchronized(lock) {
    vipOrder(phone, scene)?.apply { status = "1"; paidAt = System.currentTimeMillis() }
}

/** A card ("2" a year, "1" half a year) the user bought and paid before this run, for a run that starts past the VIP tab. */
fun BackendServer.giveVipCard(phone: String, cardType: String) = synchronized(lock) {
    orders()[user(phone)!!.userId] = VipOrder("V" + System.nanoTime(), cardType, "vip", "1", System.currentTimeMillis())
}

internal fun BackendServer.isVip(user: BackendServer.User) = orders()[user.userId]?.status == "1"

/** The receipt card's cut-rate offer by what the user paid: the rights package, a year or half-year card, nothing. */
internal fun BackendServer.cutRateState(user: BackendServer.User) = when {
    orders()[key(user.userId, "SCENE_CUT_FEE")]?.status == "1" -> "cutRateVip"
    !isVip(user) -> "empty"
    orders()[user.userId]!!.cardType == "2" -> "yearVip"
    else -> "halfYearVip"
}

/** The rights page's price (as the card's strip tells it) and images for that offer. */
internal fun BackendServer.rightsInfo(state: String) = mapOf("amount" to (mapOf("yearVip" to "168", "halfYearVip" to "298")[state] ?: "499"),
        "links" to (1..4).map { i -> listOf("one", "two", "three", "four").associateWith { baseUrl + "h5/rights-$state-$i-$it.png" } })

/** What the user info carries of VIP: the paid card's type and expiry, the paid rights package. */
internal fun BackendServer.vipInfo(user: BackendServer.User): Map<String, Any?> {
    val card = orders()[user.userId]?.takeIf { it.status == "1" }
    return mapOf("isOpenVip" to if (card != null) "Y" else "N", "cardType" to card?.cardType, "expireTime" to card?.let { expiry(it) },
            "hasCutRateRight" to if (orders()[key(user.userId, "SCENE_CUT_FEE")]?.status == "1") "Y" else "N")
}

/** A paid card runs 12 months (type "2") or 6 months (type "1") from payment. */
private fun expiry(order: VipOrder): String = java.util.Calendar.getInstance().run {
    timeInMillis = order.paidAt; add(java.util.Calendar.MONTH, if (order.cardType == "2") 12 else 6)
    java.text.SimpleDateFormat("yyyy-MM-dd").format(time)
}

/** Opens an account as the register screen would (its SMS step left out). */
fun BackendServer.addUser(phone: String, password: String): BackendServer.User = synchronized(lock) {
    user(phone) ?: createUser(phone, password)
}

/** A coupon the operator gave a user: valid until [validUntil] (its last day). */
class Coupon(val id: String, val money: String, val name: String, val description: String, val validUntil: java.time.LocalDate)

private val coupons = HashMap<BackendServer, HashMap<String, ArrayList<Coupon>>>()   // by userId
private fun BackendServer.couponsOf(userId: String) = coupons.getOrPut(this) { HashMap() }.getOrPut(userId) { ArrayList() }

/** The operator gives the user a coupon (the coupon list shows it, newest first, expired once its last day has passed). */
fun BackendServer.giveCoupon(phone: String, money: String, name: String, description: String, validUntil: java.time.LocalDate): Coupon = synchronized(lock) {
    Coupon("U" + System.nanoTime(), money, name, description, validUntil).also { couponsOf(user(phone)!!.userId).add(0, it) }
}

internal fun BackendServer.restRoutes() {
    get("common/assist/v3.0/queryAdvertising") {
        val ad = splashAds[this]
        ok(if (ad == null) emptyMap<String, Any>()
           else mapOf("advertisementDetail" to mapOf("advertisementUrl" to ad.imageUrl), "advertisementKeepTime" to ad.keepSeconds.toString()))
    }
    post("common/vip/getVipImage") {
        fun card(amount: String, name: String) = mapOf("amount" to amount,
                "links" to (1..4).map { i -> mapOf("one" to baseUrl + "h5/vip-$name-$i-1.png", "two" to baseUrl + "h5/vip-$name-$i-2.png",
                        "three" to baseUrl + "h5/vip-$name-$i-3.png", "four" to baseUrl + "h5/vip-$name-$i-4.png") })
        ok(mapOf("halfYear" to card("199", "half"), "year" to card("299", "year")))
    }
    post("common/vip/queryPayResult.security", BackendServer.Session.REQUIRED) { c ->
        val order = orders()[key(c.user!!.userId, c.p("scene"))]
        ok(if (order == null) mapOf("code" to "400", "message" to "未开通会员")
           else mapOf("code" to "200", "message" to "成功", "orderStatus" to order.status))
    }
    fun cashier(c: BackendServer.Call, scene: String): Map<String, Any?> {
        val user = c.user!!
        if (scene != "SCENE_CUT_FEE" && c.p("cardTypeCn") !in setOf("1", "2")) return ok(mapOf("code" to "400", "message" to "请选择会员卡"))
        if (orders()[key(user.userId, scene)]?.status == "1") return ok(mapOf("code" to "400", "message" to "您已开通"))
        val order = VipOrder("V" + System.nanoTime(), c.p("cardTypeCn"), scene)
        orders()[key(user.userId, scene)] = order
        return ok(mapOf("code" to "200", "message" to "成功", "payUrl" to baseUrl + "h5/cashier?orderId=" + order.orderId + "&payChannel=" + c.p("payChannel")))
    }
    post("common/vip/CashierInit.security", BackendServer.Session.REQUIRED) { c -> cashier(c, "vip") }
    post("common/vip/cashierOrder.security", BackendServer.Session.REQUIRED) { c -> cashier(c, "SCENE_CUT_FEE") }
    post("common/vip/getUserBenefit.security", BackendServer.Session.REQUIRED) { c ->
        val order = orders()[c.user!!.userId]
        ok(if (order?.status != "1") mapOf("code" to "400", "message" to "未开通会员", "benefitDtoList" to emptyList<Any>())
           else mapOf("code" to "200", "message" to "成功", "benefitDtoList" to emptyList<Any>(), "cardExpiryDate" to expiry(order),
                "toAllOrderUrl" to baseUrl + "h5/vip-orders", "toSuccessOrderUrl" to baseUrl + "h5/vip-orders?status=1",
                "toCancelOrderUrl" to baseUrl + "h5/vip-orders?status=2"))
    }
    // the account's avatar: the picture is kept and served, the user info carries its URL
    post("common/user/v3.0/uploadHeadPhoto.security", BackendServer.Session.REQUIRED) { c ->
        val photo = c.files["picFile"]
        if (photo == null || runCatching { javax.imageio.ImageIO.read(photo.inputStream()) }.getOrNull() == null) return@post fail("请上传图片格式的头像")
        val fileId = "H" + System.nanoTime()
        files["files/head/$fileId"] = photo
        c.user!!.headPicUrl = baseUrl + "files/head/$fileId"
        ok(mapOf("fileId" to fileId, "fileUrl" to c.user.headPicUrl))
    }
    post("common/assist/v3.0/userCommunityAllCoupon.security", BackendServer.Session.REQUIRED) { c ->
        val today = java.time.LocalDate.now()
        ok(mapOf("coupon" to couponsOf(c.user!!.userId).map {
            mapOf("userCouponId" to it.id, "couponId" to it.id, "couponUserId" to c.user.userId, "couponMoney" to it.money, "couponName" to it.name,
                    "couponTitle" to "${it.money}元${it.name}", "couponDescription" to it.description, "couponSubtitle" to "有效期至${it.validUntil}",
                    "couponStatus" to if (it.validUntil.isBefore(today)) 2 else 0, "couponUrlStatus" to 0)
        }))
    }
    post("shop/quickLogin", BackendServer.Session.REQUIRED) { c ->
        if (shopDown[this] == true) ok(mapOf("token" to null, "url" to baseUrl + "h5/shop"))
        else ok(mapOf("token" to c.user!!.uuid, "url" to baseUrl + "h5/shop?userId=" + c.user.userId))
    }
}
