/*
 * Drives the app under Robolectric from the home receipt card into the VIP purchase pages and the
 * contract's force-read page, checking what each screen shows and where it leads. receiptVipPage
 * turns on the cut-rate setting, optionally gives the user a card, reads the contract, submits and
 * follows the VIP dialog's go-to, then returns the page that opened. buy walks that page's
 * agree-then-pay flow up to the cashier activity. dialogOf, texts, started and click are the
 * helpers every step relies on, and the @After hook clears the repay settings that receiptVipPage
 * changes.
 */
package com.telrilio.noah.rest

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.noah.AfterRun
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.giveVipCard
import com.telrilio.noah.backend.markVipPaid
import com.telrilio.noah.backend.repaySettings
import com.telrilio.noah.backend.resetRepaySettings
import com.telrilio.noah.backend.vipOrder
import com.telrilio.noah.dialog.ForceReadExitPromptDialog
import com.telrilio.noah.dialog.SelectVIPRepayDialog
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptView
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus1Activity
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus2Activity
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus3Activity
import com.telrilio.noah.modules.webview.AppWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The receipt VIP pages and the force-read page, from the receipt card. */
@RunWith(RobolectricTestRunner::class)
class VipReceiptTest {
    /**
     * A getter, so every access reads whatever backend AppRun holds at that moment instead of a
     * value cached when the test instance was built.
     */
    private val backend get() = AppRun.backend

    /**
     * JUnit runs this after every test, failing ones included, so the cutRate flag set by
     * receiptVipPage never carries into the next test.
     */
    @After
    fun reset() = backend.resetRepaySettings()

    /** The showing dialog of this screen (earlier runs' screens still hear the app's events). */
    private fun dialogOf(a: Activity): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && (it.context as ContextWrapper).baseContext == a }

    /**
     * A missing dialog or window reaches AfterRun.texts as null instead of throwing here.
     */
    private fun texts(d: Dialog?) = AfterRun.texts(d?.window?.decorView)

    /**
     * Polls until the application's shadow has recorded a started activity. nextStartedActivity
     * removes that intent from the queue, so successive calls return intents in start order. If
     * waitFor returns while intent is still null, the !! fails the test.
     */
    private fun started(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppRun.waitFor { intent = app.nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * Helper clicks are always followed by AfterRun.pause; the direct performClick calls in the
     * tests skip it.
     */
    private fun click(v: View) { v.performClick(); AfterRun.pause() }

    /** A cut-rate receipt (with a card bought before, if any): contract read, submit, the VIP dialog's go-to: the page it opens. */
    private fun receiptVipPage(card: String? = null): Triple<Activity, String, Activity> {
        // Set before the home loads, so the receipt card offers the service-fee discount; reset()
        // clears it afterwards.
        backend.repaySettings.cutRate = true
        val (main, phone) = AfterRun.home()
        // The card is given after login, so the home is reloaded for the receipt card to reflect
        // it.
        if (card != null) { backend.giveVipCard(phone, card); AfterRun.reload() }
        // Waits for the receipt card's discount line with the amount expected for the case: 1988
        // without a card, 770 with one. Text containing '优惠元' is rejected, which is what the line
        // reads while no amount sits between those characters.
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView && AfterRun.texts(AfterRun.card(main)).any { it.startsWith("开通立享服务费优惠") && !it.contains("优惠元") && it.contains(if (card == null) "1988" else "770") } }
        val view = AfterRun.card(main)!!
        // The contract must be read before submitting; the force-read test shows submit stays
        // disabled until then.
        AfterRun.readContract(main, view)
        click(view.findViewById(R.id.submit)!!)
        // dialogOf keeps only dialogs of this main activity, so screens left over from earlier
        // tests are ignored.
        val tips = dialogOf(main)!!
        // Without a card the dialog names the VIP offer; with one it names the rights package. The
        // dialog's texts are the failure message.
        assertTrue(texts(tips).toString(), texts(tips).contains(if (card == null) "青柚VIP" else "青柚权益包"))
        tips.findViewById<View>(R.id.tv_goto)!!.performClick()
        // AppRun.next() yields the activity the go-to started; main is returned too, so a test can
        // check the home card afterwards.
        return Triple(AppRun.next()!!, phone, main)
    }

    /** Buys on the page: agreement ticked, the buy image, the pay dialog's pay: the pay page. */
    private fun buy(page: Activity, check: Int, buy: Int, amount: String) {
        // The first click, with the agreement unticked, must only show the agree-protocol toast;
        // ticking the box and clicking again opens the pay dialog.
        click(page.findViewById(buy)!!)
        assertEquals(page.getString(R.string.register_protocol_agree), ShadowToast.getTextOfLatestToast())
        click(page.findViewById(check)!!)
        click(page.findViewById(buy)!!)
        AppRun.waitFor { dialogOf(page) is SelectVIPRepayDialog }
        val pay = dialogOf(page)!!
        // The pay dialog's amount must equal the page's price, for example "499" on status 1.
        assertEquals(amount, pay.findViewById<TextView>(R.id.tv_repay_amount)!!.text.toString())
        click(pay.findViewById(R.id.tv_repay)!!)
        // Paying must start the cashier activity and close the pay dialog.
        val cashier = started()
        // substringAfterLast keeps only the class name, whether shortClassName is relative
        // (".x.ThirdWebActivity") or fully qualified.
        assertEquals("ThirdWebActivity", cashier.component!!.shortClassName.substringAfterLast('.'))
        assertFalse(pay.isShowing)
    }

    /** No VIP: VIP dialog → status 1 (the 499 rights); the order unpaid, the page says it is being opened; paid, the right is granted. */
    @Test
    fun noVipReceiptBuysTheRightsOnStatusOneUnpaidThenPaid() {
        val (page, phone, main) = receiptVipPage()
        assertTrue(page is VIPLoanReceiptStatus1Activity)
        // the agreement page and back: the page stays
        click(page.findViewById(R.id.tv_protocol_register_status_1)!!)
        // Takes the agreement page's intent off the queue, so the started() inside buy gets the
        // cashier's intent and not this one.
        started()
        // Pausing and resuming the page imitates coming back from the agreement; the page must not
        // finish on resume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(page); callActivityOnResume(page) }
        assertFalse(page.isFinishing)
        buy(page, R.id.iv_protocol_check_status_1, R.id.vip_rights_buy_all, "499")
        // Status "0" is the order still unpaid under the SCENE_CUT_FEE scene.
        assertEquals("0", backend.vipOrder(phone, "SCENE_CUT_FEE")!!.status)

        // While the order is unpaid, the half-year image shows the opening-in-progress dialog
        // instead of starting another purchase.
        click(page.findViewById(R.id.iv_vip_loan_receipt_status_1_half_year)!!)   // unpaid
        AppRun.waitFor { dialogOf(page) != null }
        assertTrue(texts(dialogOf(page)).toString(), texts(dialogOf(page)).contains("会员权益开通中，请稍后查看！"))
        dialogOf(page)!!.dismiss()

        // Once the order is marked paid, the buy image only shows a toast saying the package is
        // already bought.
        backend.markVipPaid(phone, "SCENE_CUT_FEE")
        click(page.findViewById(R.id.vip_rights_buy_all)!!)
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "已购买会员权益包,返回首页刷新页面" })
        AfterRun.reload()   // the home's card: the right bought, the saving shown, submit goes on to the receipt
        assertTrue(AppRun.waitFor { AfterRun.texts(AfterRun.card(main)).contains("已节省服务费407.71元") })
    }

    /** A year card → status 3, whose one buy image pays the 168 rights package. */
    @Test
    fun yearCardHolderGetsStatusThree() {
        // Card "2" is the year card; the page type is chosen from the card the user holds.
        val (page, _) = receiptVipPage(card = "2")
        assertTrue(page is VIPLoanReceiptStatus3Activity)
        buy(page, R.id.iv_protocol_check_status_3, R.id.vip_rights_buy_one_year, "168")
    }

    /** A half-year card → status 2 (298). */
    @Test
    fun halfYearCardHolderGetsStatusTwo() {
        // Card "1" is the half-year card, which opens status 2 priced at 298.
        val (page, _) = receiptVipPage(card = "1")
        assertTrue(page is VIPLoanReceiptStatus2Activity)
        buy(page, R.id.iv_protocol_check_status_2, R.id.vip_rights_buy_half_year, "298")
    }

    /** The contract's force-read page counts down; leaving early asks first and leaves it unticked; read to the end it is ticked. */
    @Test
    fun forceReadPageCountsDownAndOnlyAFullReadTicksTheContract() {
        val (main, _) = AfterRun.home()
        // cutRate is not set in this test, so the card is only checked for being a
        // LoanReceiptView.
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        val card = AfterRun.card(main)!!
        // This is the first agreement row's tick area; clicking it opens the contract page instead
        // of ticking the box.
        val check = card.findViewById<RecyclerView>(R.id.rv_agreement)!!.getChildAt(0)!!.findViewById<View>(R.id.ll_check)!!
        val submit = card.findViewById<View>(R.id.submit)!!
        check.performClick()
        var web = AppRun.next() as AppWebActivity
        val agree = web.findViewById<View>(R.id.ll_force_read)!!
        // A freshly opened page shows the 5-second countdown, and its agree button is disabled.
        assertTrue(AppRun.texts(web).toString(), AppRun.texts(web).containsAll(listOf("我已阅读并同意", "(5秒)")) && !agree.isEnabled)
        // Going back before the countdown ends shows the exit prompt. Cancel keeps the page open;
        // ensure finishes it.
        web.onBackPressed()
        val prompt = dialogOf(web) as ForceReadExitPromptDialog
        assertTrue(texts(prompt).toString(), texts(prompt).contains("协议还未阅读完成，确定要退出吗？"))
        click(prompt.findViewById(R.id.cancel)!!)
        assertFalse(web.isFinishing)
        web.onBackPressed()
        click(dialogOf(web)!!.findViewById(R.id.ensure)!!)
        assertTrue(web.isFinishing)
        // The finished page's result is handed to main by hand. After an early exit, submit stays
        // disabled.
        shadowOf(main).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        assertFalse(submit.isEnabled)

        AfterRun.pause()
        check.performClick()
        web = AppRun.next() as AppWebActivity
        // Idling 2 of the 5 seconds must leave "(3秒)" on the countdown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(AppRun.texts(web).toString(), AppRun.texts(web).contains("(3秒)"))
        // Four more seconds (6 in total) run past the end: "(1秒)" is gone and the agree button is
        // enabled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(AppRun.texts(web).toString(), !AppRun.texts(web).contains("(1秒)") && web.findViewById<View>(R.id.ll_force_read)!!.isEnabled)
        web.findViewById<View>(R.id.ll_force_read)!!.performClick()
        // Agreeing puts key_force_read_finish = true in the page's result, and once main receives
        // that result, submit becomes enabled.
        assertEquals(true, shadowOf(web).resultIntent.getBooleanExtra("key_force_read_finish", false))
        shadowOf(main).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        assertTrue(submit.isEnabled)
    }
}
