/*
 * Robolectric tests that walk a loan application from the home screen through the personal info
 * form, the saving card screen and the loan submit screen, and also cover the home pop-up, notices
 * and pull to refresh. LoanSteps seeds the backend so a user arrives at the saving card step, and
 * it fills that screen. PhoneBook answers the contacts query the form runs after a contact is
 * picked. Each test signs in through LoanRun, taps apply, takes every new screen with AppRun.next
 * and checks both the views and the backend's records. The backend's pop-up and notice lists
 * persist between tests, so reset restores them after each test.
 */
package com.telrilio.noah

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.bookPopUp
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.publishNotice
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.modules.card.bank.BankCardActivity
import com.telrilio.noah.modules.card.bank.SupportBankActivity
import com.telrilio.noah.modules.loan.LoanSubmitActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.home.HomeFragment
import com.telrilio.noah.modules.verify.bankcard.VerifySavingCardActivity
import com.telrilio.noah.modules.verify.personal.PersonInfoVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The saving card screen, as the app reaches it; the loan submit screen it leads to. */
internal object LoanSteps {
    /**
     * The tests type these three numbers. The first must resolve to the bank saveCard waits for.
     * The second must match the bank picked in the receiving card test. The third must match no
     * supported bank. The tests match the last four digits of the first two on the loan screen.
     */
    const val ICBC_CARD = "6222021234567890128"
    const val CCB_CARD = "6217001234567890122"
    const val UNKNOWN_CARD = "6259991234567890126"

    /** The user has a real name and the steps before the saving card are done. */
    fun upToSavingCard(phone: String) {
        // Sets the real name and ID number. The saving card screen shows this name, and saveCard
        // waits for it before typing.
        AppRun.backend.setRealName(phone, "张三", "110101199001011234")
        // Marks the three earlier steps as done, so apply with "80%" opens the saving card screen
        // rather than an earlier form.
        AppRun.backend.markVerified(phone, listOf("idcard", "face", "personal"))
    }

    /**
     * Fills the saving card screen and returns the loan submit screen it opens. The first wait
     * makes sure the user's data has loaded. The second makes sure the typed number has been
     * looked up to a bank before the agreement is ticked and submit is tapped.
     */
    fun saveCard(screen: VerifySavingCardActivity, cardNo: String): LoanSubmitActivity {
        AppRun.waitFor { AppRun.texts(screen).contains("张三") }
        screen.findViewById<EditText>(R.id.et_bank_card_no)!!.setText(cardNo)
        AppRun.waitFor { AppRun.texts(screen).contains("中国工商银行") }
        screen.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
        screen.findViewById<View>(R.id.tv_submit)!!.performClick()
        return AppRun.next() as LoanSubmitActivity
    }
}

/** The phone book's one entry, as the contacts provider answers for a picked number. */
class PhoneBook : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores the URI, selection and order and always returns one row of two values, name first.
     * The caller's projection must therefore have exactly two columns in that order.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("李四", "139 1234 5678")) }
    /**
     * The provider is only read from, so the write methods change nothing and report no rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Loan application jobs from the launcher: personal info, saving card, bank card; the home's pop-up and notices. */
@RunWith(RobolectricTestRunner::class)
class LoanStepsTest {
    /**
     * A getter rather than a stored value, so each use reads AppRun.backend afresh.
     */
    private val backend get() = AppRun.backend
    /**
     * A copy of the notices as they stand when the test instance is made. JUnit makes one instance
     * per test, so reset restores the list this test began with.
     */
    private val notices = ArrayList(AppRun.backend.notices)
    private fun texts(a: Activity) = AppRun.texts(a)

    @After
    fun reset() {
        backend.popUps.clear()
        backend.notices.clear()
        backend.notices.addAll(notices)
        AppGlobalStatusManager.showHomePopUpWindow = true
    }

    /**
     * True once the latest toast has exactly this text. Callers assert on the result, so a toast
     * that never appears fails the test.
     */
    private fun toastSoon(text: String) = AppRun.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Opens a row's picker and takes the option it opens on. */
    private fun pick(screen: Activity, row: Int) {
        screen.findViewById<View>(row)!!.performClick()
        // Confirms the dialog without moving its wheel, so each row receives its picker's default
        // value. The texts personalInfoIsFilledAndSaved expects depend on those defaults.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_sure)!!.performClick()
    }

    /** Progress 30 %: the form's pickers and the phone book; a missing contact number is refused; saved, on to the saving card. */
    @Test
    fun personalInfoIsFilledAndSaved() {
        // Only the ID and face steps are marked, so the personal form is the next step. The phone
        // is kept for the backend checks at the end.
        val (main, phone) = LoanRun.loggedInMain { backend.markVerified(it, listOf("idcard", "face")) }
        LoanRun.tapApply(main, "60%")
        val form = AppRun.next() as PersonInfoVerifyActivity
        // The pickers are used only after the intro text shows that the form has loaded.
        AppRun.waitFor { texts(form).any { it.startsWith("请如实填写") } }
        listOf(R.id.rl_education, R.id.rl_marital_status, R.id.rl_living_conditions, R.id.rl_residential_city, R.id.rl_contact_relation)
                .forEach { pick(form, it) }
        // Passing the screen's texts as the message shows what was there if a picker default
        // changes.
        assertTrue(texts(form).toString(), texts(form).containsAll(listOf("研究生及以上-博士", "未婚", "自有住房", "四川省 成都市 锦江区", "父母")))
        form.findViewById<EditText>(R.id.et_residential_address)!!.setText("人民南路1号")
        form.findViewById<EditText>(R.id.et_contact_name)!!.setText("李四")
        val submit = form.findViewById<View>(R.id.tv_submit)!!
        // The first submit has a name and address but no contact phone, which the form refuses
        // with a toast.
        submit.performClick()
        assertTrue(toastSoon("请选择联系人手机号"))

        // Registers PhoneBook under the contacts authority, so the form's lookup of the picked
        // contact's URI reaches it.
        Robolectric.setupContentProvider(PhoneBook::class.java, "com.android.contacts")
        // Granted before the contact row is tapped, because the picked number is read from the
        // contacts provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        form.findViewById<View>(R.id.rl_contact_phone)!!.performClick()
        // The row starts a pick activity for a result. The test checks the action and then answers
        // it itself.
        val pickIntent = shadowOf(form).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_PICK, pickIntent.action)
        // Any URI under the contacts authority works, since PhoneBook ignores it.
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        // PhoneBook's "139 1234 5678" appears with its spaces removed.
        assertEquals("13912345678", form.findViewById<TextView>(R.id.tv_contact_phone)!!.text.toString())
        // A condition that never holds makes waitFor just let 700 ms pass. This puts the second
        // tap on submit outside the tap throttle, just as AccountRun.click waits 650 ms.
        AppRun.waitFor(700) { false }
        submit.performClick()
        val card = AppRun.next() as VerifySavingCardActivity
        // The saving card screen receives the id of the application the backend just stored, and
        // the backend now records the personal step as well.
        assertEquals(backend.application(phone)!!.applyId, card.intent.getStringExtra("key_loan_apply_id"))
        assertEquals(setOf("idcard", "face", "personal"), backend.verifiedSteps(phone))
    }

    /** Progress 60 %: an unknown card number is refused; the agreement must be ticked; saved, on to loan submit with the card. */
    @Test
    fun savingCardIsSaved() {
        // With the name set and the earlier steps done, apply opens the saving card screen
        // directly.
        val (main, phone) = LoanRun.loggedInMain { LoanSteps.upToSavingCard(it) }
        LoanRun.tapApply(main, "80%")
        val screen = AppRun.next() as VerifySavingCardActivity
        AppRun.waitFor { texts(screen).contains("张三") }
        // Besides the name, the screen shows the signed-in phone.
        assertTrue(texts(screen).contains(phone))
        // A number that matches no supported bank brings the unsupported bank toast and leaves
        // submit disabled.
        screen.findViewById<EditText>(R.id.et_bank_card_no)!!.setText(LoanSteps.UNKNOWN_CARD)
        assertTrue(toastSoon(screen.getString(R.string.unsupport_bank)))
        assertFalse(screen.findViewById<View>(R.id.tv_submit)!!.isEnabled)

        // The same screen, now given a supported card, is used to save.
        val submit = LoanSteps.saveCard(screen, LoanSteps.ICBC_CARD)
        AppRun.waitFor { texts(submit).any { it.startsWith("中国工商银行") } }
        // The loan screen shows the card as its bank name followed by the last four digits, 0128
        // for this card.
        assertTrue(texts(submit).toString(), texts(submit).any { it.startsWith("中国工商银行") && it.endsWith("0128") })
        assertTrue("saving" in backend.verifiedSteps(phone))
    }

    /** Loan submit's card row (mode 02): a bank from the supported list, an SMS code; a wrong code is refused. */
    @Test
    fun receivingCardIsChangedWithAnSmsCode() {
        val (main, phone) = LoanRun.loggedInMain { LoanSteps.upToSavingCard(it) }
        LoanRun.tapApply(main, "80%")
        val loan = LoanSteps.saveCard(AppRun.next() as VerifySavingCardActivity, LoanSteps.ICBC_CARD)
        AppRun.waitFor { texts(loan).any { it.startsWith("中国工商银行") } }
        // The card row opens the bank card screen in mode "02", the change-of-card mode this test
        // covers.
        loan.findViewById<View>(R.id.rl_bank_info)!!.performClick()
        val card = AppRun.next() as BankCardActivity
        assertEquals("02", card.intent.getStringExtra("mode"))

        card.findViewById<View>(R.id.rl_bank_name)!!.performClick()
        val banks = AppRun.next() as SupportBankActivity
        AppRun.waitFor { texts(banks).contains("中国建设银行") }
        // The supported bank rows are found among the list's touchable views by their name text.
        // first throws if the bank is not listed.
        val row = banks.window.decorView.touchables.first { it.findViewById<TextView>(R.id.name)?.text?.toString() == "中国建设银行" }
        row.performClick()
        // Picking a bank finishes the list with a result. Robolectric does not pass that result
        // back, so the next line hands the list's result code and intent to the card screen.
        assertTrue(banks.isFinishing)
        shadowOf(card).receiveResult(Intent(card, SupportBankActivity::class.java), shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertTrue(texts(card).contains("中国建设银行"))

        card.findViewById<EditText>(R.id.et_bank_card_no)!!.setText(LoanSteps.CCB_CARD)
        card.findViewById<EditText>(R.id.et_phone)!!.setText(phone)
        // The phone typed here is the signed-in phone, so the backend records the code against it.
        card.findViewById<View>(R.id.btn_smscode)!!.performClick()
        AppRun.waitFor { texts(card).any { it.endsWith("秒后重发") } }   // the app has read the reply and counts down
        // lastSmsCode is the code the backend sent. The next line types whichever of two fixed
        // values differs from it, so the first submit is sure to carry a wrong code.
        val code = backend.lastSmsCode(phone)!!
        card.findViewById<EditText>(R.id.et_sms_code)!!.setText(if (code == "000000") "111111" else "000000")
        // The agreement is ticked before submit, so the refusal can only come from the code.
        card.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
        val submit = card.findViewById<View>(R.id.tv_submit)!!
        submit.performClick()
        assertTrue(toastSoon("验证码错误或已失效"))

        card.findViewById<EditText>(R.id.et_sms_code)!!.setText(code)
        // Waits out the tap throttle again before the second submit.
        AppRun.waitFor(700) { false }
        submit.performClick()
        // On success the card screen finishes with RESULT_OK. The test passes that result on to
        // the loan screen, which then shows the new card ending in 0122.
        AppRun.waitFor { card.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(card).resultCode)
        shadowOf(loan).receiveResult(Intent(loan, BankCardActivity::class.java), Activity.RESULT_OK, null)
        AppRun.waitFor { texts(loan).any { it.startsWith("中国建设银行") } }
        assertTrue(texts(loan).toString(), texts(loan).any { it.startsWith("中国建设银行") && it.endsWith("0122") })
    }

    /** A start with the user signed in: the home pop-up (a confirmed one is not shown again, VIP ones never), notices, pull to refresh. */
    @Test
    fun homePopUpNoticesAndPullToRefresh() {
        // Only the phone is kept. Each start() below relaunches through AppRun.launch and takes
        // the next screen as the main screen.
        val phone = LoanRun.loggedInMain().second
        fun start(): MainActivity {
            // Turned on before each launch, so both starts in this test begin with the home pop-up
            // allowed.
            AppGlobalStatusManager.showHomePopUpWindow = true
            AppRun.launch()
            return AppRun.next() as MainActivity
        }
        fun tapPopUp(): Activity {
            // Waits for the pop-up dialog, taps its picture area, takes the screen that opens and
            // then closes the dialog. Callers check the URL that screen received in key_content.
            AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()!!
            dialog.findViewById<View>(R.id.draw_view)!!.performClick()
            return AppRun.next()!!.also { dialog.findViewById<View>(R.id.close)!!.performClick() }
        }
        backend.bookPopUp("p1", "活动", "0", backend.baseUrl + "h5/activity")
        start()
        assertEquals(backend.baseUrl + "h5/activity", tapPopUp().intent.getStringExtra("key_content"))
        // Tapping the pop-up confirms it with the backend. The wait covers that request's round
        // trip.
        AppRun.waitFor { "p1" in backend.user(phone)!!.confirmedPopUps }
        assertTrue("p1" in backend.user(phone)!!.confirmedPopUps)

        // For the second start, p2 is booked with "3" and p3 with "2". p3's page opens, not p2's,
        // and p1, confirmed at the first start, is not shown again.
        backend.bookPopUp("p2", "会员", "3", backend.baseUrl + "h5/vip")
        backend.bookPopUp("p3", "福利", "2", backend.baseUrl + "h5/gift?mobile=")
        backend.publishNotice("公告", "春节期间放款时间调整", backend.baseUrl + "h5/notice")
        val main = start()
        // p3's URL ends in "mobile=", and the app appends the signed-in phone to it.
        assertEquals(backend.baseUrl + "h5/gift?mobile=" + phone, tapPopUp().intent.getStringExtra("key_content"))
        assertTrue(AppRun.waitFor { texts(main).contains("春节期间放款时间调整") })
        // The notice view lives in HomeFragment's view, which is found among the main screen's
        // fragments.
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        home.findViewById<View>(R.id.notify_view)!!.performClick()
        assertEquals(backend.baseUrl + "h5/notice", AppRun.next()!!.intent.getStringExtra("key_content"))

        // a pull reloads the notices; its release animation does not run here, so the test calls
        // the layout's refresh listener as the release does
        backend.publishNotice("公告", "新版本已上线", "")
        // mRefreshListener is a private field of SmartRefreshLayout. Reflection reads the listener
        // the home screen set on it.
        val layout = home.findViewById<SmartRefreshLayout>(R.id.refresh)!!
        val listener = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener")
                .apply { isAccessible = true }.get(layout) as com.scwang.smart.refresh.layout.listener.OnRefreshListener
        listener.onRefresh(layout)
        // Each poll advances the main looper by 100 ms so the refresh's delayed work can run,
        // until the new notice's text appears.
        assertTrue(AppRun.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); texts(main).contains("新版本已上线") })
    }
}
