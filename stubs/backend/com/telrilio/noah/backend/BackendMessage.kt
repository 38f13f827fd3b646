/*
 * The backend stand-in's message centre: each user's messages (newest first, paged), read marks,
 * and the special repayment orders a pay message (bizType 6) points at. Back office: postMessage,
 * postRepayMessage. Also the partner channels recommended on the home card (canApplyChannels) and
 * their applications (rejection/queryOrderInfo); back office: recommendChannel, setChannelStatus.
 */
package com.telrilio.noah.backend

import java.text.SimpleDateFormat
import java.util.Date

class Message(val messageId: String, val userId: String, val bizType: String, val title: String, val content: String,
              val pageUrl: String?, val bizId: String?, val pushTime: String, var read: Boolean = false)

/** A repayment the operator asks for through a pay message; paid through the aggregated pay ways (its pay orders, payOrderTrade). */
class SpecialRepayOrder(val orderId: String, val userId: String, val amount: String) {
    val payments = ArrayList<Payment>()
    val paid get() = payments.any { it.status == "paid" }
}

/** A user's application at a partner channel: status INIT (stage ADDITION / PRE_BIND), PROCESSING, PASS, REJECT. */
class ChannelApply(val channelLoanApplyId: String, val userId: String, val channel: String, var status: String, var stage: String,
                   var creditAmount: String = "", var creditEndTime: String = "")

private class MessageState {
    val channels = ArrayList<ChannelApply>()
    val messages = ArrayList<Message>()            // oldest first
    val orders = HashMap<String, SpecialRepayOrder>()
    var next = 1
}

private val messageStates = HashMap<BackendServer, MessageState>()
private fun BackendServer.msgs() = messageStates.getOrPut(this) { MessageState() }

/** The pay ways the special repayment page offers (aggregated payment). */
val specialPayWays = listOf("EBJ_ALI_H5", "EBJ_WX_MINI")

/** Posts a message to the user's message centre (bizType "6" pay, "7" tip, others plain); returns its id. */
fun BackendServer.postMessage(phone: String, title: String, content: String, bizType: String = "1",
                              pageUrl: String? = null, bizId: String? = null): String = synchronized(lock) {
    val s = msgs()
    val id = "M" + s.next++
    s.messages.add(Message(id, user(phone)!!.userId, bizType, title, content, pageUrl, bizId,
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
    id
}

/** Opens a special repayment order for the user and posts the pay message (bizType 6) pointing at it; returns the order id. */
fun BackendServer.postRepayMessage(phone: String, amount: String): String {
    val order = synchronized(lock) {
        SpecialRepayOrder("R" + msgs().next++, user(phone)!!.userId, amount).also { msgs().orders[it.orderId] = it }
    }
    postMessage(phone, "还款提醒", "您有一笔${amount}元的款项待还，点击去还款", "6", bizId = order.orderId)
    return order.orderId
}

fun BackendServer.message(messageId: String): Message? = synchronized(lock) { msgs().messages.firstOrNull { it.messageId == messageId } }

internal fun BackendServer.specialOrder(orderId: String, userId: String?) = msgs().orders[orderId]?.takeIf { it.userId == userId }
internal fun BackendServer.specialPayments(userId: String) = msgs().orders.values.filter { it.userId == userId }.flatMap { it.payments }

/** The operator recommends a partner channel to the user (shown on the home card); returns the channel application id. */
fun BackendServer.recommendChannel(phone: String, channel: String = "TC", status: String = "INIT", stage: String = "PRE_BIND"): String = synchronized(lock) {
    ChannelApply("C" + msgs().next++, user(phone)!!.userId, channel, status, stage).also { msgs().channels.add(it) }.channelLoanApplyId
}

/** The channel's decision on the application (PASS carries the credit granted and its end date). */
fun BackendServer.setChannelStatus(id: String, status: String, creditAmount: String = "", creditEndTime: String = "") = synchronized(lock) {
    msgs().channels.first { it.channelLoanApplyId == id }.apply { this.status = status; this.creditAmount = creditAmount; this.creditEndTime = creditEndTime }
}

/** The channel app's download page, where the channel pages send the user (gotoTC). */
fun BackendServer.channelAppUrl(channel: String) = baseUrl + "h5/download-" + channel.lowercase()

internal fun BackendServer.channelsOf(user: BackendServer.User?): List<Map<String, Any?>> = msgs().channels.filter { it.userId == user?.userId }
        .map { mapOf("channel" to it.channel, "channelApplyStatus" to it.status, "channelLoanApplyId" to it.channelLoanApplyId, "rejectionUserId" to it.userId) }

internal fun BackendServer.messageRoutes() {
    post("rejection/queryOrderInfo.security", BackendServer.Session.REQUIRED) { c ->
        val a = msgs().channels.firstOrNull { it.channelLoanApplyId == c.p("channelLoanApplyId") && it.userId == c.user!!.userId }
        if (a == null) fail("申请不存在")
        else ok(mapOf("body" to mapOf("channelLoanApplyId" to a.channelLoanApplyId, "rejectionUserId" to a.userId, "channelApplyStatus" to a.status,
                "creditAmount" to a.creditAmount, "creditEndTime" to a.creditEndTime, "applyStage" to a.stage, "appDownUrl" to channelAppUrl(a.channel))))
    }
    post("common/v3.0/queryMessagerCenter", BackendServer.Session.REQUIRED) { c ->
        val size = c.p("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 10
        val page = c.p("page").toIntOrNull()?.takeIf { it > 0 } ?: 1
        val mine = msgs().messages.filter { it.userId == c.user!!.userId }.reversed()
        val list = mine.drop((page - 1) * size).take(size).map {
            mapOf("messageId" to it.messageId, "bizType" to it.bizType, "title" to it.title, "content" to it.content,
                    "pushTime" to it.pushTime, "pageUrl" to it.pageUrl, "pageTitle" to it.title, "bizId" to it.bizId,
                    "readType" to if (it.read) 1 else 0, "isClick" to if (it.pageUrl != null || it.bizId != null) "1" else "0")
        }
        ok(mapOf("commonMessageInfos" to list, "isMore" to if (mine.size > page * size) 1 else 0))
    }
    post("common/v3.0/readMessager", BackendServer.Session.OPTIONAL) { c ->
        val m = msgs().messages.firstOrNull { it.messageId == c.p("messageId") && (c.user == null || it.userId == c.user.userId) }
        if (m == null) fail("消息不存在") else { m.read = true; ok(null) }
    }
    post("common/juhe/v4.0/orderRepayPage.security", BackendServer.Session.REQUIRED) { c ->
        val order = specialOrder(c.p("orderId"), c.user!!.userId)
        if (order == null) fail("订单不存在")
        else if (order.paid) fail("订单已还款")
        else ok(mapOf("repayAmount" to order.amount, "payWayList" to listOf(mapOf("type" to "common")), "commList" to specialPayWays))
    }
}
