package com.telrilio.noah

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.disburse
import android.Manifest
import java.time.LocalTime
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.robolectric.annotation.Config
import com.telrilio.noah.modules.repay.PayWayChooseActivity
import com.telrilio.noah.backend.resetRepaySettings
import com.telrilio.noah.backend.repaySettings
import com.telrilio.noah.backend.markOrderPaid
import com.telrilio.noah.backend.payOrder
import com.telrilio.noah.modules.main.home.status.view.LoanRepaymentWaitingView
import com.telrilio.noah.modules.main.home.status.view.LoanRepaymentView
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyFailedView
import com.telrilio.noah.modules.history.repay.RepayPlanActivity
import com.telrilio.noah.backend.settleDeduction
import com.telrilio.noah.backend.expireReceipt
import com.telrilio.noah.backend.loanLife
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.startLoan
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.home.HomeFragment
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyView
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptTimeOutView
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptView
import com.telrilio.noah.modules.webview.AppWebActivity
import com.telrilio.noah.view.loop.LoopView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The after-submit jobs' start: a verified user with a saving card and a loan past its review, logged in at home. */
internal object AfterRun {
    val backend get() = AppRun.backend
    const val CARD = "6222021234567890123"

    fun home(received: Boolean = false): Pair<MainActivity, String> = LoanRun.loggedInMain {
        backend.markVerified(it, listOf("idcard", "face", "personal", "saving"), CARD)
        backend.startLoan(it, "12000", "12", received)
    }

    /** The home reloads (as after a verification or receipt event). */
    fun reload() = EventBus.getDefault().post(AppEvent("type_verify_status"))

    fun card(main: Activity): View? = main.findViewById<ViewGroup>(R.id.card_replace)?.getChildAt(0)

    fun texts(v: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        v?.let { walk(it) }
        return out
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    fun dialogTexts() = texts(dialog()?.window?.decorView)
    /** Past the views' 600 ms click guard. */
    fun pause() = AppRun.waitFor(650) { false }
}

/** Issue 7: the loan's life after submit, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AfterLoanTest {
    private val backend get() = AppRun.backend

    /** Job 1: the receipt card: plan, period change, force-read protocol, card re-sign by SMS, then confirm receipt. */
    @Test
    fun receiptIsConfirmedAfterPlanPeriodProtocolAndCardSigning() {
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        val card = AfterRun.card(main)!!
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).containsAll(listOf("审核通过，请确认收款", "¥ 12000", "12期", "年化利率18%")))

        card.findViewById<View>(R.id.layout_repay_plan)!!.performClick()
        AppRun.waitFor { AfterRun.dialog() != null }
        assertTrue(AfterRun.dialogTexts().toString(), AfterRun.dialogTexts().any { it.contains("1100.16") })
        AfterRun.dialog()!!.dismiss()

        card.findViewById<View>(R.id.layout_apply_period)!!.performClick()
        AfterRun.dialog()!!.findViewById<LoopView>(R.id.lv_item)!!.initPosition = 1
        AfterRun.dialog()!!.findViewById<View>(R.id.tv_sure)!!.performClick()
        AppRun.waitFor { AfterRun.texts(card).contains("6期") }
        assertEquals(6, backend.loanLife(phone).term)

        // the contract must be read to its end before it is ticked
        val submit = card.findViewById<View>(R.id.submit)!!
        assertTrue(!submit.isEnabled)
        card.findViewById<RecyclerView>(R.id.rv_agreement)!!.getChildAt(0)!!.findViewById<View>(R.id.ll_check)!!.performClick()
        val web = AppRun.next() as AppWebActivity
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        web.findViewById<View>(R.id.ll_force_read)!!.performClick()
        shadowOf(main).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        assertTrue(submit.isEnabled)

        // the receiving card is signed for the paying channel by SMS
        submit.performClick()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.btn_smscode) != null }
        val bind = AfterRun.dialog()!!
        bind.findViewById<View>(R.id.btn_smscode)!!.performClick()
        AppRun.waitFor { backend.lastSmsCode(phone) != null }
        AfterRun.pause()
        bind.findViewById<EditText>(R.id.input_code)!!.setText(backend.lastSmsCode(phone))
        bind.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { !bind.isShowing }
        assertTrue(backend.loanLife(phone).cardBound)

        AfterRun.pause()
        submit.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        assertEquals("giving", backend.loanLife(phone).stage)
        assertTrue(AfterRun.texts(AfterRun.card(main)).contains("放款中"))
    }

    /** A receipt past its valid time shows the time-out card; its confirm closes the loan and the apply home returns. */
    @Test
    fun receiptTimeOutCardClosesTheLoan() {
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        backend.expireReceipt(phone)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptTimeOutView }
        AfterRun.card(main)!!.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        assertNull(backend.application(phone))
    }

    /** Job 2 (giving money, failed, given) and job 3 (repay now by card, the deduction fails, then repay all). */
    @Test
    fun moneyIsGivenThenRepaidByCard() {
        val (main, phone) = AfterRun.home(received = true)
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        AfterRun.card(main)!!.findViewById<View>(R.id.layout_repay_plan)!!.performClick()
        val plan = AppRun.next() as RepayPlanActivity
        AppRun.waitFor { AppRun.texts(plan).contains("第12期") }
        assertTrue(AppRun.texts(plan).toString(), AppRun.texts(plan).contains("¥ 1100.16"))

        backend.disburse(phone, sent = false)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyFailedView }
        assertTrue(AfterRun.texts(AfterRun.card(main)).contains("收款银行卡异常，请更换银行卡后重新放款"))
        AfterRun.card(main)!!.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }

        backend.disburse(phone, sent = true)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentView }
        var card = AfterRun.card(main)!!
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).containsAll(listOf("第1期", "¥ 1100.16")))
        card.findViewById<View>(R.id.tv_repayment_now)!!.performClick()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.iv_current_period) != null }
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentWaitingView }
        assertEquals("1100.16", backend.loanLife(phone).payments.last().amount.toPlainString())

        // the bank refuses the deduction: the failed dialog, then the card is back as it was
        backend.settleDeduction(phone, paid = false)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.reRepayment) != null }
        assertTrue(AfterRun.dialogTexts().contains("还款失败"))
        AfterRun.dialog()!!.findViewById<View>(R.id.reRepayment)!!.performClick()
        AppRun.waitFor { backend.loanLife(phone).stage == "repaying" }
        AppRun.waitFor { (AfterRun.card(main) as? LoanRepaymentView)?.let { it != card } == true }
        card = AfterRun.card(main)!!

        // repay all: the remaining principal with this term's interest; paid, the loan ends
        card.findViewById<View>(R.id.tv_repayment_all)!!.performClick()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.layout_remaining_principal) != null }
        assertTrue(AfterRun.dialogTexts().toString(), AfterRun.dialogTexts().containsAll(listOf("¥ 12000.00", "¥ 180.00", "¥ 12180.00")))
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentWaitingView }
        backend.settleDeduction(phone, paid = true)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.ensure) != null && AfterRun.dialogTexts().contains("还款成功") }
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        assertNull(backend.application(phone))
    }

    @After
    fun resetSettings() = backend.resetRepaySettings()

    private fun repaying(): Pair<MainActivity, String> {
        val (main, phone) = AfterRun.home(received = true)
        backend.disburse(phone, sent = true)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentView }
        return main to phone
    }

    private fun window(start: String, end: String) {
        backend.repaySettings.juHeStart = start
        backend.repaySettings.juHeEnd = end
        backend.dictVersion++
    }

    /** Job 4: pay way: outside the pay-time window a toast; a switched pay type prompts; a QR order stays unpaid until paid. */
    @Test
    @Config(qualifiers = "h1200dp")   // a tall screen: every pay way row laid out
    fun currentTermIsPaidByAnAggregatedOrder() {
        backend.repaySettings.payWays = arrayListOf("card", "common")
        val (main, phone) = repaying()
        val (start, end) = if (LocalTime.now().hour < 12) "23:00" to "23:30" else "01:00" to "01:30"
        window(start, end)
        AfterRun.card(main)!!.findViewById<View>(R.id.tv_repayment_now)!!.performClick()
        val pay = AppRun.next() as PayWayChooseActivity
        val rows = pay.findViewById<RecyclerView>(R.id.pay_list)!!
        AppRun.waitFor { rows.childCount == 4 }
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).contains("1100.16"))
        val sure = pay.findViewById<View>(R.id.sure_payway)!!

        rows.getChildAt(2)!!.performClick()   // WeChat mini program
        sure.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("只能在") == true }
        assertEquals("只能在$start-${end}使用聚合支付还款", ShadowToast.getTextOfLatestToast())

        // in the window, but the pay service no longer offers WeChat: it switches the order, the app prompts
        window("00:00", "23:59")
        backend.repaySettings.commonPayTypes.remove("EBJ_WX_MINI")
        AfterRun.pause()
        sure.performClick()
        AppRun.waitFor { AfterRun.dialogTexts().contains(pay.getString(R.string.repay_prompt)) }
        AfterRun.dialog()!!.dismiss()

        rows.getChildAt(3)!!.performClick()   // QR code
        AfterRun.pause()
        sure.performClick()
        AppRun.waitFor { pay.findViewById<View>(R.id.ll_qrcode)!!.visibility == View.VISIBLE }
        val order = backend.payOrder(phone)!!
        assertEquals("EBJ_ALI_QR_CODE" to "unpaid", order.payType to order.status)
        shadowOf(pay.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pay.findViewById<View>(R.id.save_gallery)!!.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == pay.getString(R.string.save_qrcode_success) }

        // unpaid, the home still asks for the same term; paid, the success dialog
        pay.finish()
        AfterRun.reload()
        AppRun.waitFor(3000) { false }
        assertTrue(AfterRun.texts(AfterRun.card(main)).containsAll(listOf("第1期", "¥ 1100.16")))
        backend.markOrderPaid(phone)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.dialogTexts().contains("还款成功") }
        assertEquals(2, backend.loanLife(phone).current()!!.no)
    }
}
