/*
 * Robolectric tests that walk one loan from submit through receipt, giving money, repayment and
 * records, plus the branches of the home status card. Each test builds its user and loan in the
 * shared backend through AfterRun.home, changes the backend state, posts the reload event and
 * waits for the home's card to become the expected view class. The backend change has to come
 * before the reload, or the home fetches the old state. AfterRun reads what the user would see
 * (the status card, the visible texts of a view tree, the dialog still showing), and its pause
 * keeps taps apart past the click guard. Repay settings that a test changes are reset after each
 * test.
 */
package com.telrilio.noah

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.disburse
import java.time.format.DateTimeFormatter
import java.time.LocalDate
import com.telrilio.noah.modules.verify.idcard.IdCardVerifyActivity
import com.telrilio.noah.backend.setIdCardEndDate
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus1Activity
import com.telrilio.noah.backend.loans
import com.baidu.location.LocationClient
import com.telrilio.noah.modules.main.home.status.view.LoanPPDApplyView
import com.telrilio.noah.backend.passToPartner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.x5.FileDisplayActivity
import com.telrilio.noah.modules.history.protocol.LoanProtocolActivity
import com.telrilio.noah.modules.history.loan.LoanDetailActivity
import com.telrilio.noah.modules.history.loan.LoanInfoActivity
import com.telrilio.noah.backend.passDays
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
    /**
     * Reads AppRun.backend on every access rather than holding one instance.
     */
    val backend get() = AppRun.backend
    const val CARD = "6222021234567890123"

    /**
     * The block runs with the new user's phone before the home shows; received = true starts the
     * loan past the receipt step, so callers then wait for the giving-money card instead of the
     * receipt card.
     */
    fun home(received: Boolean = false): Pair<MainActivity, String> = LoanRun.loggedInMain {
        backend.markVerified(it, listOf("idcard", "face", "personal", "saving"))
        backend.setRealName(it, "张三", "11010519491231002X")
        backend.startLoan(it, "12000", "12", received, CARD)
    }

    /** The home reloads (as after a verification or receipt event). */
    fun reload() = EventBus.getDefault().post(AppEvent("type_verify_status"))

    /**
     * The home's status card is the first child of card_replace; this is null while the container
     * is missing or empty.
     */
    fun card(main: Activity): View? = main.findViewById<ViewGroup>(R.id.card_replace)?.getChildAt(0)

    fun texts(v: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // An invisible or gone view is skipped together with all its children, so hidden text
            // never counts.
            if (v.visibility != View.VISIBLE) return
            // EditText is a TextView, so typed input is collected too; texts come depth-first in
            // the order of the view tree.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // A null view gives an empty list.
        v?.let { walk(it) }
        return out
    }

    /** The receipt card's contract: its tick opens the page, read to the end of its count-down, whose result ticks it. */
    fun readContract(main: Activity, card: View) {
        // Only the first agreement row is ticked.
        card.findViewById<RecyclerView>(R.id.rv_agreement)!!.getChildAt(0)!!.findViewById<View>(R.id.ll_check)!!.performClick()
        val web = AppRun.next() as AppWebActivity
        // Runs the main looper six seconds ahead, so the count-down finishes without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        web.findViewById<View>(R.id.ll_force_read)!!.performClick()
        // Robolectric does not deliver an activity's result by itself, so the web page's result
        // code and data are handed to the main activity here.
        shadowOf(main).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
    }

    /** Submit on a card not yet signed for the paying channel: the bind dialog, its SMS code, ensure. */
    fun signCard(phone: String, submit: View) {
        submit.performClick()
        // Waits for a dialog that has the SMS button, so the bind dialog is taken rather than some
        // other dialog.
        AppRun.waitFor { dialog()?.findViewById<View>(R.id.btn_smscode) != null }
        val bind = dialog()!!
        bind.findViewById<View>(R.id.btn_smscode)!!.performClick()
        // The code is read from the backend once the backend has recorded one for this phone.
        AppRun.waitFor { backend.lastSmsCode(phone) != null }
        // Spaces the ensure tap past the click guard that follows the SMS button's tap.
        pause()
        bind.findViewById<EditText>(R.id.input_code)!!.setText(backend.lastSmsCode(phone))
        bind.findViewById<View>(R.id.ensure)!!.performClick()
        // Returns only once the dialog is closed, so callers see the state after binding.
        AppRun.waitFor { !bind.isShowing }
    }

    /**
     * A dismissed latest dialog counts as none, so waits on dialog() never match one that is
     * already closed.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * Gives the texts of the showing dialog's window, or an empty list when no dialog shows.
     */
    fun dialogTexts() = texts(dialog()?.window?.decorView)
    /** Past the views' 600 ms click guard. */
    fun pause() = AppRun.waitFor(650) { false }
}

/** The loan's life after submit, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AfterLoanTest {
    private val backend get() = AppRun.backend

    /** The receipt card: plan, period change, force-read protocol, card re-sign by SMS, then confirm receipt. */
    @Test
    fun receiptIsConfirmedAfterPlanPeriodProtocolAndCardSigning() {
        // Each test gets a fresh user, and the returned phone is the key for every backend lookup.
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        val card = AfterRun.card(main)!!
        // The first argument is the failure message, so a failing check prints every text found on
        // the card; the same pattern recurs below.
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).containsAll(listOf("审核通过，请确认收款", "¥ 12000", "12期", "年化利率18%")))

        card.findViewById<View>(R.id.layout_repay_plan)!!.performClick()
        AppRun.waitFor { AfterRun.dialog() != null }
        // The plan dialog must list a per-term amount of 1100.16 for the 12-term loan.
        assertTrue(AfterRun.dialogTexts().toString(), AfterRun.dialogTexts().any { it.contains("1100.16") })
        AfterRun.dialog()!!.dismiss()

        card.findViewById<View>(R.id.layout_apply_period)!!.performClick()
        // initPosition 1 picks the list's second entry, which the next checks expect to be 6
        // terms, both on the card and in the backend.
        AfterRun.dialog()!!.findViewById<LoopView>(R.id.lv_item)!!.initPosition = 1
        AfterRun.dialog()!!.findViewById<View>(R.id.tv_sure)!!.performClick()
        AppRun.waitFor { AfterRun.texts(card).contains("6期") }
        assertEquals(6, backend.loanLife(phone).term)

        // the contract must be read to its end before it is ticked
        val submit = card.findViewById<View>(R.id.submit)!!
        // Submit stays disabled until the contract has been read to its end and ticked.
        assertTrue(!submit.isEnabled)
        AfterRun.readContract(main, card)
        assertTrue(submit.isEnabled)

        // the receiving card is signed for the paying channel by SMS
        AfterRun.signCard(phone, submit)
        assertTrue(backend.loanLife(phone).cardBound)

        // The last tap was inside signCard, so the guard interval has to pass before submit is
        // tapped again.
        AfterRun.pause()
        submit.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        // The backend stage moves to "giving" together with the giving-money card.
        assertEquals("giving", backend.loanLife(phone).stage)
        assertTrue(AfterRun.texts(AfterRun.card(main)).contains("放款中"))
    }

    /** A receipt past its valid time shows the time-out card; its confirm closes the loan and the apply home returns. */
    @Test
    fun receiptTimeOutCardClosesTheLoan() {
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        // Expired in the backend first, then reloaded; a reload before the change would fetch the
        // receipt card again.
        backend.expireReceipt(phone)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptTimeOutView }
        AfterRun.card(main)!!.findViewById<View>(R.id.submit)!!.performClick()
        // A visible HomeFragment marks the apply home's return, and the loan's application must
        // then be gone from the backend.
        AppRun.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        assertNull(backend.application(phone))
    }

    /** Giving money (failed, given), then repaying now by card (the deduction fails), then repaying all. */
    @Test
    fun moneyIsGivenThenRepaidByCard() {
        // received = true skips the receipt step, so the loan starts at giving money.
        val (main, phone) = AfterRun.home(received = true)
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        AfterRun.card(main)!!.findViewById<View>(R.id.layout_repay_plan)!!.performClick()
        val plan = AppRun.next() as RepayPlanActivity
        // Waits for the last term's row, so the whole 12-term plan has loaded before the amount
        // check.
        AppRun.waitFor { AppRun.texts(plan).contains("第12期") }
        assertTrue(AppRun.texts(plan).toString(), AppRun.texts(plan).contains("¥ 1100.16"))

        // A failed transfer gives the failed card; its submit asks for the money again, and the
        // giving card returns.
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
        // The current-term dialog is recognised by its iv_current_period view.
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.iv_current_period) != null }
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentWaitingView }
        // The amount sent for deduction equals one term, compared as a plain decimal string.
        assertEquals("1100.16", backend.loanLife(phone).payments.last().amount.toPlainString())

        // the bank refuses the deduction: the failed dialog, then the card is back as it was
        backend.settleDeduction(phone, paid = false)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.reRepayment) != null }
        assertTrue(AfterRun.dialogTexts().contains("还款失败"))
        AfterRun.dialog()!!.findViewById<View>(R.id.reRepayment)!!.performClick()
        // The repay-again tap first returns the backend to "repaying"; the home is checked after
        // that.
        AppRun.waitFor { backend.loanLife(phone).stage == "repaying" }
        // The home builds a new card view, so the old reference is stale; the wait asks for a
        // different LoanRepaymentView instance, and card is then taken again.
        AppRun.waitFor { (AfterRun.card(main) as? LoanRepaymentView)?.let { it != card } == true }
        card = AfterRun.card(main)!!

        // repay all: the remaining principal with this term's interest; paid, the loan ends
        card.findViewById<View>(R.id.tv_repayment_all)!!.performClick()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.layout_remaining_principal) != null }
        // 12000.00 of remaining principal plus 180.00 of interest gives the 12180.00 total that
        // the dialog must show.
        assertTrue(AfterRun.dialogTexts().toString(), AfterRun.dialogTexts().containsAll(listOf("¥ 12000.00", "¥ 180.00", "¥ 12180.00")))
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentWaitingView }
        backend.settleDeduction(phone, paid = true)
        AfterRun.reload()
        // The success text tells this dialog apart from the earlier dialogs that also have an
        // ensure button.
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.ensure) != null && AfterRun.dialogTexts().contains("还款成功") }
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        AppRun.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        // Once repaid in full, the application is removed and the apply home returns.
        assertNull(backend.application(phone))
    }

    /**
     * Tests in this class change backend.repaySettings; resetting after each test keeps those
     * changes out of the next one.
     */
    @After
    fun resetSettings() = backend.resetRepaySettings()

    /**
     * Reaches the repayment card: the receipt is confirmed and the money is sent before the
     * reload.
     */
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

    /** Pay way: outside the pay-time window a toast; a switched pay type prompts; a QR order stays unpaid until paid. */
    @Test
    @Config(qualifiers = "h1200dp")   // a tall screen: every pay way row laid out
    fun currentTermIsPaidByAnAggregatedOrder() {
        // With these two pay ways the pay list lays out four rows, of which rows 2 and 3 are
        // tapped below.
        backend.repaySettings.payWays = arrayListOf("card", "common")
        val (main, phone) = repaying()
        // A half-hour window about eleven hours away from now, so the current time is outside it:
        // before noon the window is late evening, from noon on it is just after midnight; at 09:00
        // it is 23:00-23:30.
        val (start, end) = if (LocalTime.now().hour < 12) "23:00" to "23:30" else "01:00" to "01:30"
        window(start, end)
        AfterRun.card(main)!!.findViewById<View>(R.id.tv_repayment_now)!!.performClick()
        val pay = AppRun.next() as PayWayChooseActivity
        val rows = pay.findViewById<RecyclerView>(R.id.pay_list)!!
        // A RecyclerView's childCount counts only laid-out rows, which is why the tall-screen
        // qualifier is needed for all four.
        AppRun.waitFor { rows.childCount == 4 }
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).contains("1100.16"))
        val sure = pay.findViewById<View>(R.id.sure_payway)!!

        rows.getChildAt(2)!!.performClick()   // WeChat mini program
        sure.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("只能在") == true }
        // The toast repeats the window's two ends exactly as they were set.
        assertEquals("只能在$start-${end}使用聚合支付还款", ShadowToast.getTextOfLatestToast())

        // in the window, but the pay service no longer offers WeChat: it switches the order, the app prompts
        window("00:00", "23:59")
        backend.repaySettings.commonPayTypes.remove("EBJ_WX_MINI")
        // Past the guard from the previous tap on sure.
        AfterRun.pause()
        sure.performClick()
        // repay_prompt is the dialog shown once the order's pay type has been switched.
        AppRun.waitFor { AfterRun.dialogTexts().contains(pay.getString(R.string.repay_prompt)) }
        AfterRun.dialog()!!.dismiss()

        rows.getChildAt(3)!!.performClick()   // QR code
        AfterRun.pause()
        sure.performClick()
        AppRun.waitFor { pay.findViewById<View>(R.id.ll_qrcode)!!.visibility == View.VISIBLE }
        // The order stays unpaid while only its QR code is shown.
        val order = backend.payOrder(phone)!!
        assertEquals("EBJ_ALI_QR_CODE" to "unpaid", order.payType to order.status)
        // Granted up front, so saving runs without a permission prompt.
        shadowOf(pay.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pay.findViewById<View>(R.id.save_gallery)!!.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == pay.getString(R.string.save_qrcode_success) }

        // unpaid, the home still asks for the same term; paid, the success dialog
        pay.finish()
        AfterRun.reload()
        // Waits three seconds with a condition that never holds, so the home has had time to
        // reload before it is shown to still ask for term 1.
        AppRun.waitFor(3000) { false }
        assertTrue(AfterRun.texts(AfterRun.card(main)).containsAll(listOf("第1期", "¥ 1100.16")))
        backend.markOrderPaid(phone)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.dialogTexts().contains("还款成功") }
        // After payment, the current term moves on to number 2.
        assertEquals(2, backend.loanLife(phone).current()!!.no)
    }

    /** Records from Mine: a 12-term loan's rows in pages of 10 to the end, an overdue row, its detail's terms, plan and contract file. */
    @Test
    fun recordsPageToTheEndAndOpenDetailPlanAndContract() {
        val (main, phone) = repaying()
        backend.passDays(phone, 40)   // the first term is past its due date
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        // The last tab is Mine; the short wait lets its page show before the record row is tapped.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        AppRun.waitFor(300) { false }
        main.findViewById<View>(R.id.ll_loan_record)!!.performClick()
        val records = AppRun.next() as LoanInfoActivity
        val list = records.findViewById<RecyclerView>(R.id.rv_list)!!
        // The first page holds 10 of the 12 rows.
        AppRun.waitFor { list.adapter?.itemCount == 10 }
        val refresh = records.findViewById<SmartRefreshLayout>(R.id.refresh)!!
        // autoLoadMore returns true as it starts loading the next page.
        assertTrue(refresh.autoLoadMore())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))   // its animation
        AppRun.waitFor { list.adapter?.itemCount == 12 }
        AppRun.waitFor(1000) { false }
        // The one-second wait and the recheck show that no further rows arrive after the 12.
        assertEquals(12, list.adapter?.itemCount)
        // On the last page autoLoadMore starts nothing and returns false.
        assertTrue(!refresh.autoLoadMore())   // the last page: no more loading
        val first = list.getChildAt(0)!!
        assertTrue(AfterRun.texts(first).toString(), AfterRun.texts(first).containsAll(listOf("已逾期", "12000", "12期", "逾期将产生逾期费，并影响个人信用")))

        first.findViewById<View>(R.id.container_enter)!!.performClick()
        val detail = AppRun.next() as LoanDetailActivity
        AppRun.waitFor { AppRun.texts(detail).contains("1/12") }
        // 9.90 matches one per mille a day of the 1100.16 term amount over 9 days: 1100.16 × 0.001
        // × 9 = 9.90144, shown as 9.90.
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(listOf("已逾期", "逾期9天", "¥ 9.90")))
        detail.findViewById<View>(R.id.rightArrow)!!.performClick()
        // The arrow steps from term 1 to term 2, which is still pending.
        AppRun.waitFor { AppRun.texts(detail).contains("2/12") }
        assertTrue(AppRun.texts(detail).contains("待还款"))

        detail.findViewById<View>(R.id.item_repay_plan_list)!!.performClick()
        val plan = AppRun.next() as RepayPlanActivity
        AppRun.waitFor { AppRun.texts(plan).contains("第1期") }
        plan.findViewById<View>(R.id.others)!!.performClick()
        // The fee rule is read from the latest popup window that the plan page opened.
        assertEquals("逾期费按每日千分之一计收", (shadowOf(plan.application).latestPopupWindow!!.contentView.findViewById<TextView>(R.id.text))!!.text.toString())

        detail.findViewById<View>(R.id.item_loan_agreement)!!.performClick()
        val protocols = AppRun.next() as LoanProtocolActivity
        val rows = protocols.findViewById<RecyclerView>(R.id.protocol_list)!!
        // Two protocol rows; of the page's texts, only those starting with 《 are their titles.
        AppRun.waitFor { rows.childCount == 2 }
        assertEquals(listOf("《借款合同》", "《委托扣款授权书》"), AppRun.texts(protocols).filter { it.startsWith("《") })
        // the authorization (an HTML file) is downloaded and shown by its name; a PDF's pages need PdfRenderer, which this host lacks
        rows.getChildAt(1)!!.performClick()
        val file = AppRun.next() as FileDisplayActivity
        // tv_file becomes visible only on FileDisplayActivity's non-PDF branch, so this wait shows
        // the download finished and the file was not taken as a PDF.
        AppRun.waitFor { file.findViewById<View>(R.id.tv_file)!!.visibility == View.VISIBLE }
        // The file name is built from the loan's applyId.
        assertTrue(AppRun.texts(file).toString(), AppRun.texts(file).containsAll(listOf("委托扣款授权书", "deduction-${backend.loanLife(phone).app.applyId}.html")))
    }

    /** 10021: a partner (PPD) loan takes the receiving card on the home card: its bank from the number, purpose, location, agreement. */
    @Test
    fun partnerLoanTakesTheReceivingCard() {
        val (main, phone) = AfterRun.home()
        backend.passToPartner(phone)
        // A fixed location is set and both location permissions are granted before the reload, so
        // the card's location step has what it needs.
        LocationClient.setLocation(30.5728, 104.0668)
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanPPDApplyView }
        val card = AfterRun.card(main)!!
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).containsAll(listOf("张三", "个人消费", "12期")))
        // a number of no bank, with a mobile number: no bank chosen, submit asks for the card's details
        card.findViewById<View>(R.id.layout_bankcard_no)!!.findViewById<EditText>(R.id.et_input)!!.setText("6200001234567890")
        card.findViewById<View>(R.id.layout_input_phone)!!.findViewById<EditText>(R.id.et_input)!!.setText(phone)
        AfterRun.pause()
        card.findViewById<View>(R.id.submit)!!.performClick()
        assertEquals(main.getString(R.string.hint_perfect_bank_card_info), ShadowToast.getTextOfLatestToast())
        AfterRun.pause()   // the submit button takes one tap in 600 ms
        card.findViewById<View>(R.id.layout_bankcard_no)!!.findViewById<EditText>(R.id.et_input)!!.setText("6217001234567893")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700))   // the number's pause before the look-up
        // The bank's name appears on the card once the look-up answers.
        AppRun.waitFor { AfterRun.texts(card).contains("中国建设银行") }
        // The phone is typed again after the new card number.
        card.findViewById<View>(R.id.layout_input_phone)!!.findViewById<EditText>(R.id.et_input)!!.setText(phone)
        card.findViewById<View>(R.id.rl_protocol_check)!!.performClick()
        card.findViewById<View>(R.id.submit)!!.performClick()   // the first tap takes the location
        AfterRun.pause()
        card.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        val life = backend.loanLife(phone)
        // The application's bankCardId must point to the user's card with the new number, and the
        // stage must be giving.
        assertEquals("giving" to "6217001234567893", life.stage to backend.loans.profile(backend.user(phone)!!.userId).cards.first { it.id == life.app.bankCardId }.cardNo)
    }

    /** The receipt card's VIP branch: a cut-rate product offers the VIP first (trial plan's saving on the strip), its go-to opens the VIP receipt page. */
    @Test
    fun cutRateReceiptOffersTheVipFirst() {
        // resetSettings turns cutRate back off after this test.
        backend.repaySettings.cutRate = true
        val (main, _) = AfterRun.home()
        // The second condition rejects the strip while no amount stands between its words, so the
        // check below sees the amount filled in.
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView && AfterRun.texts(AfterRun.card(main)).any { it.startsWith("开通立享服务费优惠") && !it.contains("优惠元") } }
        val card = AfterRun.card(main)!!
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).contains("开通立享服务费优惠407.71元和价值1988元的生活权益，仅售499元！"))
        AfterRun.readContract(main, card)
        // Tapped without any card signing: on this product the VIP dialog comes first.
        card.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { AfterRun.dialog()?.findViewById<View>(R.id.tv_goto) != null }
        assertEquals("青柚VIP", AfterRun.dialog()!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        AfterRun.dialog()!!.findViewById<View>(R.id.tv_goto)!!.performClick()
        // Its go-to opens the VIP receipt page as the next activity.
        assertTrue(AppRun.next() is VIPLoanReceiptStatus1Activity)
    }

    /** The repayment card's ID branch: an ID card ending within the dictionary's months (2) asks for a new one: the ID card step. */
    @Test
    fun expiringIdCardLeadsFromTheRepaymentCardToTheIdCardStep() {
        val (main, phone) = AfterRun.home(received = true)
        // One month ahead, inside the two months that the expiry check uses.
        val end = LocalDate.now().plusMonths(1)
        // The backend gets the compact yyyyMMdd form, while the dialog must show LocalDate's
        // dashed ISO form.
        backend.setIdCardEndDate(phone, end.format(DateTimeFormatter.BASIC_ISO_DATE))
        backend.disburse(phone, sent = true)
        AfterRun.reload()
        // this run's main screen's dialog (earlier runs' screens still hear the app's events)
        fun expiry() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && (it.context as ContextWrapper).baseContext == main && it.findViewById<View>(R.id.tv_date) != null }
        AppRun.waitFor { expiry() != null }
        val expiry = expiry()!!
        assertEquals(end.toString(), expiry.findViewById<TextView>(R.id.tv_date)!!.text.toString())
        expiry.findViewById<View>(R.id.ensure)!!.performClick()
        val step = AppRun.next() as IdCardVerifyActivity
        // The ID step is told it was opened from the repayment card.
        assertEquals("idcard_from_repayment", step.intent.getStringExtra("key_idcard_from"))
    }

    /** The receipt card's guarantee branch: once the card is signed, the guarantee confirmation leads to the guarantee plan page with the loan's data. */
    @Test
    fun guaranteedReceiptLeadsToTheGuaranteePlanPage() {
        // udd turns on the guarantee branch, and resetSettings clears it after the test.
        backend.repaySettings.udd = true
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        val card = AfterRun.card(main)!!
        AfterRun.readContract(main, card)
        // The submit passed to signCard is the receipt card's own button.
        AfterRun.signCard(phone, card.findViewById(R.id.submit)!!)
        AppRun.waitFor { AfterRun.dialogTexts().contains("担保确认") }
        AfterRun.dialog()!!.findViewById<View>(R.id.ensure)!!.performClick()
        val page = AppRun.next() as AppWebActivity
        // The page's content URL is the backend's base URL plus the guarantee-plan path.
        assertEquals(backend.baseUrl + "h5/guarantee-plan", page.intent.getStringExtra("key_content"))
        val user = page.intent.getStringExtra("key_h5_user_info")!!
        // The user info is JSON text that carries the loan's applyId and its 12 terms, both as
        // strings.
        assertTrue(user, user.contains("\"applyId\":\"${backend.loanLife(phone).app.applyId}\"") && user.contains("\"loanTerm\":\"12\""))
    }
}
