/*
 * Exercises the bank card change flows reached from the home screen's status cards. Each test sets
 * backend.repaySettings or the loan's stage, opens home through AfterRun, waits for a given card
 * view and taps through to BankCardActivity or to the partner scan and bank list. fillCard holds
 * the shared part: it fills and submits the card screen, then hands that screen's result back to
 * MainActivity by hand, because Robolectric does not deliver activity results itself. The @After
 * reset keeps one test's settings from carrying into the next on the shared backend.
 */
package com.telrilio.noah

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.linkface.ocr.bankcard.network.LFBankCard
import com.linkface.token.LFTokenManager
import com.telrilio.noah.backend.disburse
import com.telrilio.noah.backend.loanLife
import com.telrilio.noah.backend.loans
import com.telrilio.noah.backend.passToPartner
import com.telrilio.noah.backend.repaySettings
import com.telrilio.noah.backend.resetRepaySettings
import com.telrilio.noah.modules.card.bank.BankCardActivity
import com.telrilio.noah.modules.card.bank.SupportBankActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyFailedView
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyView
import com.telrilio.noah.modules.main.home.status.view.LoanPPDApplyView
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptView
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.modules.main.home.status.view.LoanRepaymentView
import com.telrilio.noah.modules.webview.AppWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Bank card modes 01 and 03 from the home cards, and the PPD card scan and bank list. */
@RunWith(RobolectricTestRunner::class)
class CardChangeTest {
    private val backend get() = AppRun.backend

    /**
     * Undoes what the tests put into repaySettings (unsignable, changeCard, moreProductUrl), so no
     * test depends on the order in which tests run.
     */
    @After
    fun resetSettings() = backend.resetRepaySettings()

    /** This run's main screen's dialog (earlier runs' screens still hear the app's events). */
    private fun dialog(main: Activity, id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        // The dialog must match on both the base context and the view id, because dialogs from
        // earlier runs' main screens stay in getShownDialogs. lastOrNull takes the one shown most
        // recently.
        it.isShowing && (it.context as ContextWrapper).baseContext == main && it.findViewById<View>(id) != null }

    /** The bank card screen the card opened: a CCB card with the user's phone; with [sms], its code and the agreement. */
    private fun fillCard(main: MainActivity, phone: String, sms: Boolean): BankCardActivity {
        // By this point the card view's tap has already queued the bank card screen, and next()
        // builds it.
        val screen = AppRun.next() as BankCardActivity
        screen.findViewById<EditText>(R.id.et_bank_card_no)!!.setText(LoanSteps.CCB_CARD)
        screen.findViewById<EditText>(R.id.et_phone)!!.setText(phone)
        // Waits until the screen shows the bank looked up from the card number; submitting before
        // that would go on without it.
        AppRun.waitFor { AppRun.texts(screen).contains("中国建设银行") }
        if (sms) {
            screen.findViewById<View>(R.id.btn_smscode)!!.performClick()
            AppRun.waitFor { backend.lastSmsCode(phone) != null }
            screen.findViewById<EditText>(R.id.et_sms_code)!!.setText(backend.lastSmsCode(phone))
        }
        // The agreement is ticked only when its row is shown, so the same helper serves modes with
        // the row and modes without it.
        if (screen.findViewById<View>(R.id.ll_protocol)!!.visibility == View.VISIBLE) screen.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
        AfterRun.pause()
        screen.findViewById<View>(R.id.tv_submit)!!.performClick()
        // The screen finishes only once the submit is accepted, and only then are its result code
        // and data final.
        AppRun.waitFor { screen.isFinishing }
        // The finished screen's result is passed to main as its onActivityResult, which is how the
        // home card learns of the new card.
        shadowOf(main).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    /**
     * Finds the profile card whose id the application now names as its bank card. first throws if
     * no profile card has that id.
     */
    private fun cardNo(phone: String) = backend.loans.profile(backend.user(phone)!!.userId).cards.first { it.id == backend.loanLife(phone).app.bankCardId }.cardNo

    /** Mode 01: the paying channel cannot sign the receiving card's bank; the bind dialog's change card picks another, which is signed by SMS. */
    @Test
    fun receiptDialogTakesAnotherCardInMode01() {
        // Makes signing fail for the first card's bank, so the bind dialog shows the error text
        // and the change-card link.
        backend.repaySettings.unsignable.add("ICBC")
        val (main, phone) = AfterRun.home()
        AppRun.waitFor { AfterRun.card(main) is LoanReceiptView }
        val card = AfterRun.card(main)!!
        AfterRun.readContract(main, card)
        card.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { dialog(main, R.id.ll_info) != null }
        val bind = dialog(main, R.id.ll_info)!!
        bind.findViewById<View>(R.id.btn_smscode)!!.performClick()
        // tv_modify becoming visible shows that the signing request came back refused.
        AppRun.waitFor { bind.findViewById<View>(R.id.tv_modify)!!.visibility == View.VISIBLE }
        assertEquals("该银行暂不支持签约，请更换银行卡", bind.findViewById<TextView>(R.id.tv_error_tips)!!.text.toString())

        // Tapping the info row inside the dialog opens the bank card screen in mode 01.
        bind.findViewById<View>(R.id.ll_info)!!.performClick()
        val screen = fillCard(main, phone, sms = false)
        assertEquals("01", screen.intent.getStringExtra("mode"))
        // The dialog now shows the new card by bank name and last digits. The assert message lists
        // all of its texts if the check fails.
        assertTrue(AfterRun.texts(bind.window!!.decorView).toString(), AfterRun.texts(bind.window!!.decorView).any { it.startsWith("中国建设银行") && it.endsWith("0122") })

        AfterRun.pause()
        bind.findViewById<View>(R.id.btn_smscode)!!.performClick()
        AppRun.waitFor { backend.lastSmsCode(phone) != null }
        AfterRun.pause()
        bind.findViewById<EditText>(R.id.input_code)!!.setText(backend.lastSmsCode(phone))
        bind.findViewById<View>(R.id.ensure)!!.performClick()
        // The dialog closes only after the code is accepted; after that the application names the
        // new card.
        AppRun.waitFor { !bind.isShowing }
        assertEquals(LoanSteps.CCB_CARD, cardNo(phone))
        AfterRun.pause()
        // A second submit, now with a card that can be signed, moves the home card on to the
        // giving view.
        card.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        assertTrue(AfterRun.texts(AfterRun.card(main)).toString(), AfterRun.texts(AfterRun.card(main)).any { it.startsWith("中国建设银行") })
    }

    /**
     * Mode 03: money could not be sent to the card; the failed card's change card binds another by SMS, and the confirm gives to it.
     * Then the giving card's VIP link, and the repayment card's more products and card row.
     */
    @Test
    fun failedGivingTakesAnotherCardInMode03() {
        // disburse with sent = false marks the sending as failed, and reload makes home fetch the
        // state that shows the failed card.
        val (main, phone) = AfterRun.home(received = true)
        backend.disburse(phone, sent = false)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyFailedView }
        AfterRun.card(main)!!.findViewById<View>(R.id.ll_modify_bank_card)!!.performClick()
        // In mode 03 the SMS signing happens on the card screen itself, so sms = true.
        val screen = fillCard(main, phone, sms = true)
        assertEquals("03" to Activity.RESULT_OK, screen.intent.getStringExtra("mode") to shadowOf(screen).resultCode)
        AppRun.waitFor { AfterRun.texts(AfterRun.card(main)).any { it.startsWith("中国建设银行") } }
        AfterRun.card(main)!!.findViewById<View>(R.id.submit)!!.performClick()
        AppRun.waitFor { AfterRun.card(main) is LoanGivingMoneyView }
        // Stage and card number are compared as one pair, so a failure shows both values.
        assertEquals("giving" to LoanSteps.CCB_CARD, backend.loanLife(phone).stage to cardNo(phone))

        // the giving card's VIP link opens the VIP tab
        AfterRun.card(main)!!.findViewById<View>(R.id.tv_goto_vip_tab)!!.performClick()
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        // The VIP tab is the second from last. The waitFor result is asserted because the
        // selection changes only once the looper has run.
        assertTrue(AppRun.waitFor { tabs.selectedTabPosition == tabs.tabCount - 2 })
        // Goes back to the first tab so the home card views are in use again for the steps that
        // follow.
        tabs.getTabAt(0)!!.select()

        // given: the repayment card's card row changes the repaying card the same way; its more-products image opens that page
        backend.repaySettings.changeCard = true
        // Set before disburse and reload, so the repayment card that the reload builds already has
        // the card row and the more-products image.
        backend.repaySettings.moreProductUrl = backend.baseUrl + "h5/more-product"
        backend.disburse(phone, sent = true)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanRepaymentView }
        AfterRun.card(main)!!.findViewById<View>(R.id.iv_more_product)!!.performClick()
        // The page address reaches the web screen in its key_content extra.
        assertEquals(backend.baseUrl + "h5/more-product", (AppRun.next() as AppWebActivity).intent.getStringExtra("key_content"))
        AfterRun.card(main)!!.findViewById<View>(R.id.rl_bank_content)!!.performClick()
        // The repayment card's card row opens the same bank card screen, again in mode 03.
        assertEquals("03", (AppRun.next() as BankCardActivity).intent.getStringExtra("mode"))
    }

    /** The PPD card: the scan fills the number through the OCR stand-in (its bank looked up); the bank list picks a bank. */
    @Test
    fun partnerCardIsScannedAndItsBankPicked() {
        val (main, phone) = AfterRun.home()
        // Moves the application to the partner stage, so after the reload home shows the PPD apply
        // card.
        backend.passToPartner(phone)
        AfterRun.reload()
        AppRun.waitFor { AfterRun.card(main) is LoanPPDApplyView }
        val card = AfterRun.card(main)!!
        // The scan tap needs the camera permission and a token. The scan result is preset, so the
        // scan screen finishes with that number.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        LFTokenManager.setToken("lf-token")
        com.linkface.bankcard.BankCardActivity.setScanResult(LFBankCard().apply { cardNumber = "6217001234567893" })
        card.findViewById<View>(R.id.fl_scan)!!.performClick()
        val scan = AppRun.next()!!
        // As in fillCard, the scan screen's result is handed back to main by hand.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // Advances the virtual clock by 700 ms so the delayed look-up becomes due; waitFor's
        // idle() only runs work that is already due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700))   // the number's pause before the look-up
        AppRun.waitFor { AfterRun.texts(card).contains("中国建设银行") }
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).containsAll(listOf("6217001234567893", "中国建设银行")))

        card.findViewById<View>(R.id.layout_bank_name)!!.performClick()
        val banks = AppRun.next() as SupportBankActivity
        AppRun.waitFor { AppRun.texts(banks).contains("中国工商银行") }
        // Clicks the touchable row whose name view holds that bank; the list screen then sets its
        // result and finishes.
        banks.window.decorView.touchables.first { it.findViewById<TextView>(R.id.name)?.text?.toString() == "中国工商银行" }.performClick()
        shadowOf(main).receiveResult(banks.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertTrue(AfterRun.texts(card).toString(), AfterRun.texts(card).contains("中国工商银行"))
    }
}
