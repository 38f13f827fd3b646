/*
 * Opens the screens in the old package one by one and checks what they show and what they change
 * on the backend. Each screen is built directly with the Intent extras it reads, for a user signed
 * in through UserManager.sync against AppRun.backend. signIn makes a fresh user with a unique
 * phone from phoneSeq. card and applying set up cards and an open application under backend.lock,
 * and backend extension functions such as markVerified and startLoan set the rest. Taps go through
 * tap, so ClickUtils' 500 ms guard never drops one, and noTapYet clears that guard around each
 * test. Screens are read through texts and rows, and the screens they start are found with started
 * or with Robolectric's recorded result intents.
 */
package com.telrilio.noah.old

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.baidu.location.LocationClient
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.moxie.client.manager.MoxieSDK
import com.moxie.client.model.MxParam
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.AfterRun
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.BankCard
import com.telrilio.noah.backend.LoanApplication
import com.telrilio.noah.backend.RepayTerm
import com.telrilio.noah.backend.disburse
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.giveCoupon
import com.telrilio.noah.backend.loanLife
import com.telrilio.noah.backend.loans
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.passDays
import com.telrilio.noah.backend.setIdCardReading
import com.telrilio.noah.backend.startLoan
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.account.password.modify.ModifyPasswordActivity
import com.telrilio.noah.modules.account.settings.AccountSettingsActivity
import com.telrilio.noah.modules.amount.ManagerAmountActivity
import com.telrilio.noah.modules.card.activity.list.ActivityCardListActivity
import com.telrilio.noah.modules.card.bank.add.AddBankCardActivity
import com.telrilio.noah.modules.card.bank.list.BankCardListActivity
import com.telrilio.noah.modules.card.bank.select.support.SelectSupportBankActivity
import com.telrilio.noah.modules.loan.overview.LoanOverviewActivity
import com.telrilio.noah.modules.loan.repay.RepayPlanActivity
import com.telrilio.noah.modules.loan.step.amount.AmountUpdateActivity
import com.telrilio.noah.modules.loan.step.submit.SubmitLoanActivity
import com.telrilio.noah.modules.loan.step.verified.card.credit.VerifyCreditCardActivity
import com.telrilio.noah.modules.loan.step.verified.card.saving.VerifySavingCardActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceFailedActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceSuccessActivity
import com.telrilio.noah.modules.loan.step.verified.idcard.VerifyIdCardActivity
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity
import com.telrilio.noah.modules.loan.step.verified.moxie.VerifyMoxieActivity
import com.telrilio.noah.modules.loan.step.verified.personinfo.VerifyPersonInfoActivity
import com.telrilio.noah.modules.location.LocationManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** The phone book's entry for a picked contact: the name and number a test sets. */
class OldPhoneBook : ContentProvider() {
    /**
     * Read at query time, so a test sets it just before each pick.
     */
    companion object { var number = "" }
    override fun onCreate() = true
    /**
     * Every query returns the same single row, whatever its uri or selection: the name, id 1 and
     * the current number.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER))
                    .apply { addRow(arrayOf("赵六", "1", number)) }
    /**
     * Nothing is ever written: inserts return null, and deletes and updates touch no rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/**
 * The other version's screens, opened as their host opens them (an Intent with the extras they read) for a user signed in
 * through the other version's login call, UserManager.sync, against the backend stand-in; one test a group of main actions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class OldScreensTest {
    /**
     * These are getters rather than stored values, so every use reads the current backend and
     * application instead of ones captured when the test object was made.
     */
    private val backend get() = AppRun.backend
    private val context get() = RuntimeEnvironment.getApplication()

    /** ClickUtils keeps the last tap it let through across tests, whose clock starts again: each test starts and ends with none. */
    @Before
    @After
    fun noTapYet() = ClickUtils::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, -1000L) }

    /** A new user (real name 张三) signed in through UserManager.sync; returns the phone. */
    private fun signIn(): String {
        // phoneSeq is zero-padded to 8 digits, so a sequence value of 42 gives 13500000042; the
        // increment gives each call its own user.
        val phone = "135" + String.format("%08d", phoneSeq++)
        // Creating the user changes shared backend state, so it is done under backend.lock, as the
        // other direct changes here are.
        synchronized(backend.lock) { backend.createUser(phone, "pass1234") }
        backend.setRealName(phone, "张三", "110101199001011234")
        // sync answers asynchronously: onSuccess does nothing and onError fails the test, while
        // the wait below checks the stored user.
        UserManager.getInstance().sync(context, phone, "pass1234", object : UserManager.SyncUserListener {
            override fun onSuccess(user: User) { }
            override fun onError(error: HttpError) = throw AssertionError(error.message)
        })
        // The stored user's phone matching shows that the sync completed and saved this user.
        assertTrue(AppRun.waitFor { UserManager.getInstance().getUser(context)?.phone == phone })
        return phone
    }

    /** A card of the user's (recharge: saving, or credit), bound before the run. */
    private fun card(phone: String, cardNo: String, type: String = "recharge"): BankCard = synchronized(backend.lock) {
        // Adds a card to the user's loan profile; "recharge" and "credit" are the only types these
        // tests pass.
        backend.loans.run { cardOf(profile(backend.user(phone)!!.userId), cardNo, phone, type) }
    }

    /** The user's open application, as the home's apply leaves it (12000 over 12 terms). */
    private fun applying(phone: String, cardId: String? = null): LoanApplication = synchronized(backend.lock) {
        // nextId++ gives every application a fresh id; the amount, term and last field are what
        // the home's apply leaves.
        LoanApplication("A" + backend.loans.nextId++, "12000", "12", "02").also {
            it.bankCardId = cardId
            // Setting the application on the profile replaces any the user had, so the screens see
            // this one as open.
            backend.loans.profile(backend.user(phone)!!.userId).application = it
        }
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(context, cls)
        // Int values stay Int extras, which key_loan_term needs; everything else goes in as its
        // string form.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        // setup runs the screen up to resumed; a condition that is never true makes waitFor spend
        // its whole 300 limit, which gives the screen's first loads time to come back.
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppRun.waitFor(300) { false } }
    }

    /** A tap past ClickUtils' 500 ms guard. */
    private fun tap(view: View) {
        // 600 ms of main-looper time puts the tap past the 500 ms guard since the last one and
        // runs anything posted in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    private fun texts(a: Activity) = AppRun.texts(a)

    /**
     * Gives one string per visible row, with each child's texts joined by single spaces.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { AfterRun.texts(list.getChildAt(it)).joinToString(" ") }

    /**
     * Waits until the latest toast, not just any earlier one, carries the text.
     */
    private fun toast(text: String) = AppRun.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The next screen of that class started (others started before it are passed over), its intent. */
    private fun started(screen: Class<*>): Intent {
        var intent: Intent? = null
        // Each nextStartedActivity call consumes one recorded start, so starts of other screens
        // are passed over; if none matches in time, the assert below fails.
        AppRun.waitFor { intent = shadowOf(context).nextStartedActivity; intent?.component?.className == screen.name }
        assertEquals(screen.name, intent?.component?.className)
        return intent!!
    }

    /** Types a card number into a bind form, waits for its bank, and asks for the SMS code (the app then has the code's channel id). */
    private fun requestBindCode(form: Activity, cardNo: String, bank: String) {
        form.findViewById<EditTextPro>(R.id.cardNumber)!!.inputText = cardNo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))   // the bank lookup waits for a pause in typing
        // The bank name appearing shows that the lookup answered for this number.
        assertTrue(AppRun.waitFor { texts(form).contains(bank) })
        tap(form.findViewById(R.id.sendVerifyCode)!!)
        // A countdown text ending in the resend suffix shows that the code request went through.
        assertTrue(AppRun.waitFor { texts(form).any { it.endsWith("秒后重发") } })
    }

    /**
     * Status rows keep their value in the TextViewPro's right-hand text.
     */
    private fun status(centre: Activity, row: Int) = centre.findViewById<TextViewPro>(row)!!.rightTextView.text.toString()

    @Test
    fun listsShowTheUsersRowsAndASignedOffListNone() {
        val phone = signIn()
        val ways = listOf("车辆认证", "保险认证", "京东认证", "公积金认证", "信用卡认证")
        // Both amount screens list the same five verification ways, in this order.
        assertEquals(ways, texts(open(ManagerAmountActivity::class.java)))
        assertEquals(ways, texts(open(AmountUpdateActivity::class.java)))
        val banks = open(SelectSupportBankActivity::class.java, "key_bank_type" to "recharge")
        // The bank picker loads its list asynchronously, so the exact list is polled for.
        assertTrue(AppRun.waitFor { texts(banks) == listOf("中国工商银行", "中国建设银行", "中国农业银行", "招商银行") })

        // the card list's pages: saving cards, credit cards
        card(phone, "6222021234567890128")
        card(phone, "6225881234567890125", "credit")
        val pages = open(BankCardListActivity::class.java).findViewById<ViewPager>(R.id.viewPager)!!
        // Reaches a page's list through the view of the adapter's fragment for that index.
        fun page(i: Int) = (pages.adapter as FragmentPagerAdapter).getItem(i).view!!.findViewById<RecyclerView>(R.id.list)!!
        // The card number is masked down to its last four digits, 0128.
        assertTrue(AppRun.waitFor { rows(page(0)) == listOf("中国工商银行 储蓄卡 · · · ·    · · · ·    · · · ·    0128") })
        // Switching to the second page shows the credit cards.
        pages.currentItem = 1
        assertTrue(AppRun.waitFor { rows(page(1)) == listOf("招商银行 信用卡 · · · ·    · · · ·    · · · ·    0125") })

        // the coupons, newest first, a past one marked expired
        backend.giveCoupon(phone, "20", "还款券", "还款时抵扣20元", LocalDate.now().minusDays(1))
        // This coupon is given second, with the later expiry date, yet is expected first in the
        // list.
        backend.giveCoupon(phone, "50", "还款券", "还款时抵扣50元", LocalDate.now().plusDays(30))
        val coupons = open(ActivityCardListActivity::class.java).findViewById<RecyclerView>(R.id.list)!!
        assertTrue(AppRun.waitFor { coupons.childCount == 2 })
        // The coupon whose date has passed ends in the expired label instead of the details link.
        assertEquals(listOf("50元还款券 还款时抵扣50元 有效期至${LocalDate.now().plusDays(30)} 查看详情",
                "20元还款券 还款时抵扣20元 有效期至${LocalDate.now().minusDays(1)} 已过期"), rows(coupons))

        // signed off elsewhere: the list's context-less parser hands the 300 on, the screen stays with no rows
        backend.signOff(phone)
        val signedOff = open(SelectSupportBankActivity::class.java, "key_bank_type" to "recharge")
        // Waits the full 1000, so any rows that were going to arrive would have arrived.
        AppRun.waitFor(1000) { false }
        assertEquals(0, signedOff.findViewById<RecyclerView>(R.id.list)!!.childCount)
    }

    @Test
    fun aBindWithTheSmsCodeRecordsTheCardOnTheApplication() {
        val phone = signIn()
        val application = applying(phone)
        val add = open(AddBankCardActivity::class.java, "key_loan_apply_id" to application.applyId, "key_bank_type" to "recharge")
        // a bank picked in the picker (the phone is filled in) lets the code be sent
        tap(add.findViewById(R.id.bankNameContainer)!!)
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("key_bank_info", "{\"bankCode\":\"ICBC\",\"bankName\":\"中国工商银行\"}"))
        // With a bank picked and the phone filled in, the code button is enabled.
        assertTrue(add.findViewById<View>(R.id.sendVerifyCode)!!.isEnabled)
        requestBindCode(add, "6222021234567890128", "中国工商银行")
        add.findViewById<EditTextPro>(R.id.verifyNumber)!!.inputText = "000000"
        // The first submit uses a wrong code and must be refused with the toast below.
        tap(add.findViewById(R.id.submit)!!)
        assertTrue(toast("验证码错误或已失效"))
        add.findViewById<EditTextPro>(R.id.verifyNumber)!!.inputText = backend.lastSmsCode(phone)
        tap(add.findViewById(R.id.submit)!!)
        // The form finishes itself with RESULT_OK once the bind succeeds.
        assertTrue(AppRun.waitFor { add.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val card = backend.loans.profile(backend.user(phone)!!.userId).cards.single()
        // The only card the profile now holds is the typed one, and the application records its id
        // as the receiving card.
        assertEquals("6222021234567890128" to card.id, card.cardNo to application.bankCardId)
    }

    @Test
    fun submitChangesTheTermAndReceivingCardThenGoesToReview() {
        val phone = signIn()
        // The application starts with one saving card as its receiving card; a second card of the
        // same type is added beside it.
        val application = applying(phone, card(phone, "6222021234567890128").id)
        val other = card(phone, "6217001234567890122")
        // Marks four steps as verified before the submit screen opens.
        backend.markVerified(phone, listOf("idcard", "face", "personal", "saving"))
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // requestLocation's callback adds the location to the common request parameters once a fix
        // arrives.
        LocationClient.setLocation(30.5728, 104.0668)
        LocationManager.getInstance(context).requestLocation { if (it) LocationManager.getInstance(context).addLocationCommonParams() }
        // its amounts in the amount font
        val submit = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to application.applyId)
        assertTrue(AppRun.waitFor { texts(submit).containsAll(listOf("中国工商银行(0128)", "1100.16元")) })
        tap(submit.findViewById(R.id.periodCount)!!)
        // The term dialog's items are indexed from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)   // 6
        assertTrue(AppRun.waitFor { texts(submit).contains("2106.30元") })
        // application is the same object the backend holds, so the accepted change shows on it
        // directly.
        assertEquals("6", application.term)
        // a change refused (the application closed meanwhile) puts back the last confirmed term and amount
        application.status = "closed"
        tap(submit.findViewById(R.id.periodCount)!!)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(toast("借款申请不存在"))
        // The refused change leaves the term and amount at the last accepted values.
        assertTrue(texts(submit).containsAll(listOf("6期", "2106.30元")))
        application.status = "applying"
        // Reopening the application and clearing toasts keeps the old refusal from satisfying a
        // later toast wait.
        ShadowToast.reset()

        // the receiving account: the application's saving cards, another one picked
        tap(submit.findViewById(R.id.accountInfo)!!)
        // The dialog fills its list asynchronously, so it is polled until both saving cards are
        // listed.
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.list)?.childCount == 2 })
        val dialog = ShadowDialog.getLatestDialog()
        val cards = dialog.findViewById<RecyclerView>(R.id.list)!!
        assertEquals(listOf("中国工商银行 6222021234567890128", "中国建设银行 6217001234567890122"), rows(cards))
        // The second row, the other card, is picked and then confirmed.
        tap(cards.getChildAt(1))
        tap(dialog.findViewById(R.id.submit)!!)
        assertTrue(texts(submit).contains("中国建设银行(0122)"))

        tap(submit.findViewById(R.id.loanPurpose)!!)
        // The purpose dialog is confirmed with its preselected choice.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit)!!)
        // The agreement checkbox is clicked directly, without tap's wait.
        submit.findViewById<RecyclerView>(R.id.agreementList)!!.getChildAt(0).findViewById<CheckBox>(R.id.control)!!.performClick()
        tap(submit.findViewById(R.id.submit)!!)
        // Submitting moves the application to review on the backend, with the picked card as its
        // receiving card, and main is started.
        assertTrue(AppRun.waitFor { application.status == "review" })
        assertEquals(other.id, application.bankCardId)
        started(MainActivity::class.java)

        // an application no longer open: its receiving cards are refused with its message
        val closed = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to application.applyId)
        assertTrue(AppRun.waitFor { texts(closed).contains("中国建设银行(0122)") })
        tap(closed.findViewById(R.id.accountInfo)!!)
        assertTrue(toast("借款申请不存在"))
    }

    @Test
    fun verificationCentreShowsEachStepsStatusAndOpensTheNextStep() {
        val phone = signIn()
        val applyId = applying(phone).applyId
        // a load that fails shows the status view's error above the eight labelled steps
        val failed = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to "A0")
        assertTrue(AppRun.waitFor { texts(failed).contains("加载失败，点击重试") })
        assertTrue(texts(failed).containsAll(listOf("实名认证", "人脸识别", "个人信息", "储蓄卡认证", "信用卡认证", "手机运营商认证", "芝麻信用认证", "京东白条认证")))

        backend.markVerified(phone, listOf("idcard", "face", "personal"))
        var centre = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to applyId)
        // waitFor's result is not asserted here; the status list below fails if the load never
        // came.
        AppRun.waitFor { status(centre, R.id.personInfo) == "已认证" }
        assertEquals(listOf("已认证", "已认证", "已认证", "未认证", "未认证"),
                listOf(R.id.realName, R.id.face, R.id.personInfo, R.id.bankCard, R.id.phone).map { status(centre, it) })
        // The credit card row is hidden on this centre.
        assertEquals(View.GONE, centre.findViewById<View>(R.id.creditBankCard)!!.visibility)
        tap(centre.findViewById(R.id.submit)!!)
        // While the saving card step is not done, submit is refused and asks for the steps in
        // order.
        assertTrue(toast("请按顺序完成上一项认证"))
        tap(centre.findViewById(R.id.bankCard)!!)
        // The bank card row opens the saving card step with a JSON detail carrying the user's name
        // and phone.
        val detail = JSON.parseObject(started(VerifySavingCardActivity::class.java).getStringExtra("key_bank_detail"), InitVerifyBankCardResult::class.java)
        assertEquals("张三" to phone, detail.userName to detail.phone)

        backend.markVerified(phone, listOf("saving", "phone", "sesame"))
        centre = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to applyId)
        // Waits for the last of the newly verified rows to show as done.
        AppRun.waitFor { status(centre, R.id.zhima) == "已认证" }
        // This step stays unverified, yet submit now goes on to the submit screen with the same
        // apply id.
        assertEquals("未认证", status(centre, R.id.jd))
        tap(centre.findViewById(R.id.submit)!!)
        assertEquals(applyId, started(SubmitLoanActivity::class.java).getStringExtra("key_loan_apply_id"))
    }

    @Test
    fun cardStepsConfirmOnlyTheUsersCardOfTheirType() {
        val phone = signIn()
        val saving = card(phone, "6222021234567890128")
        val credit = card(phone, "6225881234567890125", "credit")
        val application = applying(phone)
        // Builds the key_bank_detail JSON that the card steps read: the holder's name and phone
        // and the listed cards.
        fun detail(vararg cards: BankCard, holder: String = phone) = JSON.toJSONString(mapOf("userName" to "张三", "phone" to holder,
                "bankCardList" to cards.map { mapOf("cardId" to it.id, "bankName" to it.bank.name, "bankCardNo" to it.cardNo) }))
        /** Picks the first card listed (of the other type: refused with the message), then the second. */
        fun confirm(step: Activity, refusal: String) {
            val list = step.findViewById<RecyclerView>(R.id.list)!!
            tap(list.getChildAt(0))
            tap(step.findViewById(R.id.submit)!!)
            assertTrue(toast(refusal))
            tap(list.getChildAt(1))
            tap(step.findViewById(R.id.submit)!!)
            assertTrue(AppRun.waitFor { step.isFinishing })
        }
        // The saving card is listed first, so the credit step refuses the first pick.
        val creditStep = open(VerifyCreditCardActivity::class.java, "key_loan_apply_id" to application.applyId, "key_bank_detail" to detail(saving, credit))
        assertTrue(texts(creditStep).contains("张三"))
        assertEquals(listOf("中国工商银行 6222021234567890128", "招商银行 6225881234567890125"), rows(creditStep.findViewById(R.id.list)!!))
        confirm(creditStep, "请选择您的信用卡")
        // The step finishes with RESULT_OK, and the backend records the credit step.
        assertEquals(Activity.RESULT_OK, shadowOf(creditStep).resultCode)
        assertTrue("credit" in backend.verifiedSteps(phone))

        // The order is reversed for the saving step, so the credit card comes first and is
        // refused.
        confirm(open(VerifySavingCardActivity::class.java, "key_loan_apply_id" to application.applyId, "key_bank_detail" to detail(credit, saving)), "请选择您的储蓄卡")
        // Confirming a saving card also makes it the application's receiving card.
        assertEquals(saving.id to true, application.bankCardId to ("saving" in backend.verifiedSteps(phone)))

        // with no card listed, a new saving card bound through the step's form with its SMS code completes the step
        val newcomer = signIn()
        val applied = applying(newcomer)
        // With no cards listed, the step shows its bind form instead.
        val form = open(VerifySavingCardActivity::class.java, "key_loan_apply_id" to applied.applyId, "key_bank_detail" to detail(holder = newcomer))
        requestBindCode(form, "6217001234567890122", "中国建设银行")
        form.findViewById<EditTextPro>(R.id.verifyNumber)!!.inputText = backend.lastSmsCode(newcomer)
        tap(form.findViewById(R.id.submit)!!)
        assertTrue(AppRun.waitFor { form.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val bound = backend.loans.profile(backend.user(newcomer)!!.userId).cards.single()
        assertEquals(bound.id to true, applied.bankCardId to ("saving" in backend.verifiedSteps(newcomer)))
    }

    @Test
    fun carrierStepSavesTheMoxieTaskAndRefusesOneWithoutATask() {
        val phone = signIn()
        val applyId = applying(phone).applyId
        backend.markVerified(phone, listOf("idcard", "face", "personal", "saving"))
        val centre = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to applyId)
        AppRun.waitFor { status(centre, R.id.bankCard) == "已认证" }
        // The first carrier import reports success but carries no task id.
        MoxieSDK.setResult(MxParam.ResultCode.IMPORT_SUCCESS, null, null)
        tap(centre.findViewById(R.id.phone)!!)
        // AppRun.next gives the carrier screen that the phone row started.
        var moxie = AppRun.next() as VerifyMoxieActivity
        assertTrue(toast("授权任务不存在，请重新授权"))
        // Without a task id, the screen toasts and finishes, and the backend does not record the
        // step.
        assertTrue(moxie.isFinishing)
        assertFalse("phone" in backend.verifiedSteps(phone))

        MoxieSDK.setResult(MxParam.ResultCode.IMPORT_SUCCESS, "task-carrier-1", null)
        tap(centre.findViewById(R.id.phone)!!)
        moxie = AppRun.next() as VerifyMoxieActivity
        assertTrue(toast("认证成功"))
        assertTrue(moxie.isFinishing)
        // The screen asked the SDK for a carrier task.
        assertEquals(MxParam.PARAM_TASK_CARRIER, MoxieSDK.getInstance().param.taskType)
        assertTrue("phone" in backend.verifiedSteps(phone))
        val again = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to applyId)
        // A fresh centre reads the completed step back from the backend.
        assertTrue(AppRun.waitFor { status(again, R.id.phone) == "已认证" })
    }

    @Test
    fun faceStepChecksTheLivenessCaptureAgainstTheUsersIdCard() {
        val phone = signIn()
        val applyId = applying(phone).applyId
        backend.markVerified(phone, listOf("idcard"))
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        /** The step, once it has the biz token for the user's ID card and MegLive's pre-detection has taken it. */
        fun face(): VerifyFaceActivity {
            // The token is read before opening; a new token shows that the screen got its biz
            // token and pre-detection took it.
            val before = MegLiveManager.getInstance().token
            return open(VerifyFaceActivity::class.java, "key_loan_apply_id" to applyId)
                    .also { assertTrue(AppRun.waitFor { MegLiveManager.getInstance().token != before }) }
        }
        // The two detect results differ only in their last argument; this one ends in a failed
        // comparison and the failed screen.
        MegLiveManager.setDetectResult(1000, "", "")
        tap(face().findViewById(R.id.submit)!!)
        assertTrue(toast("人脸比对失败"))
        started(VerifyFaceFailedActivity::class.java)

        // With a capture in the result, the comparison passes and the success screen is started.
        MegLiveManager.setDetectResult(1000, "", "meglive-capture")
        tap(face().findViewById(R.id.submit)!!)
        started(VerifyFaceSuccessActivity::class.java)
        assertTrue("face" in backend.verifiedSteps(phone))
    }

    @Test
    fun idCardStepShowsWhatThePhotosReadAndSavesIt() {
        val phone = signIn()
        val applyId = applying(phone).applyId
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val screen = open(VerifyIdCardActivity::class.java, "key_loan_apply_id" to applyId)
        // the camera capture writes through the app's file provider
        tap(screen.findViewById(R.id.addIdCardFront)!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cameraScan)!!)
        // The camera choice starts an image capture whose output uri belongs to the app's file
        // provider.
        val capture = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        assertEquals("com.telrilio.noah.fileprovider", capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)

        // A small JPEG whose bytes are handed back as if they came from the scan screen.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        /** Scans a side with the scanner (the scan screen hands back its photo), which the step uploads. */
        fun scan(add: Int, code: Int) {
            tap(screen.findViewById(add)!!)
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.aiScan)!!.performClick()
            val scan = shadowOf(screen).nextStartedActivityForResult
            // The front and back are requested with 1001 and 1002, in that order.
            assertEquals(code, scan.requestCode)
            shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", photo))
        }
        scan(R.id.addIdCardFront, 1001)
        // With no reading set for the user, the front photo is refused and the user is asked to
        // retake it.
        assertTrue(toast("未能识别身份证，请重新拍摄"))

        // Every scan from here on yields this reading.
        backend.setIdCardReading(phone, "王五", "110101199202021234", "北京市东城区1号", "北京市公安局东城分局", "2015-01-01", "2035-01-01")
        scan(R.id.addIdCardFront, 1001)
        scan(R.id.addIdCardBack, 1002)
        // The submit button is enabled only after both sides are read.
        AppRun.waitFor { screen.findViewById<View>(R.id.submit)!!.isEnabled }
        // The address, authority and validity are shown, with the two dates joined into one range.
        assertTrue(texts(screen).containsAll(listOf("北京市东城区1号", "北京市公安局东城分局", "2015-01-01至2035-01-01")))
        assertEquals("110101199202021234", screen.findViewById<EditTextPro>(R.id.idNumber)!!.inputText)
        screen.findViewById<EditTextPro>(R.id.userName)!!.inputText = "王六"   // the name corrected by hand
        tap(screen.findViewById(R.id.submit)!!)
        assertEquals(applyId, started(VerifyCenterActivity::class.java).getStringExtra("key_loan_apply_id"))
        // The saved name is the one typed by hand, not the scanned one, while the number is the
        // scanned one.
        assertEquals("王六" to "110101199202021234", backend.user(phone)!!.let { it.realName to it.idCardNo })
        assertTrue("idcard" in backend.verifiedSteps(phone))
    }

    @Test
    fun personalInfoFormOffersEduEnumAndSavesEdu() {
        val phone = signIn()
        val applyId = applying(phone).applyId
        backend.markVerified(phone, listOf("idcard", "face"))
        val form = open(VerifyPersonInfoActivity::class.java, "key_loan_apply_id" to applyId)
        AppRun.waitFor(1000) { false }   // the form's options
        // Each option row gets its second item; for education that is the value checked below.
        for (row in listOf(R.id.education, R.id.marriage, R.id.workCate, R.id.workType, R.id.parentRelation, R.id.otherRelation)) {
            tap(form.findViewById(row)!!)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        }
        assertEquals("本科", form.findViewById<TextViewPro>(R.id.education)!!.rightTextView.text.toString())
        tap(form.findViewById(R.id.liveCity)!!)
        // The city picker is confirmed with its preset choice.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.submit)!!.performClick()
        listOf(R.id.liveAddress to "人民南路1号", R.id.workCompany to "某某公司", R.id.workAddress to "天府大道2号", R.id.workPhoneNumber to "02888886666")
                .forEach { form.findViewById<EditTextPro>(it.first)!!.setInputText(it.second) }
        // Registered under the contacts authority, so the query for the picked uri lands on
        // OldPhoneBook.
        Robolectric.setupContentProvider(OldPhoneBook::class.java, "com.android.contacts")
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        fun pickContact(row: Int, number: String) {
            OldPhoneBook.number = number
            tap(form.findViewById(row)!!)
            val pick = shadowOf(form).nextStartedActivityForResult
            // The pick is answered with a data uri on that authority, and its number is whatever
            // OldPhoneBook.number holds.
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        }
        // The first contact's number is the user's own phone.
        pickContact(R.id.parentPhoneNumber, phone)
        pickContact(R.id.otherPhoneNumber, "13912345678")
        val submit = form.findViewById<View>(R.id.submit)!!
        // The button is enabled even so; the refusal comes only on submit.
        assertTrue(submit.isEnabled)
        tap(submit)
        // A contact number equal to the user's own phone is refused with this toast.
        assertTrue(toast("请选择联系人手机号"))

        pickContact(R.id.parentPhoneNumber, "13887654321")
        tap(submit)
        assertTrue(toast("认证成功"))
        // After success, the form finishes and the backend records the step.
        assertTrue(form.isFinishing)
        assertTrue("personal" in backend.verifiedSteps(phone))
        val again = open(VerifyPersonInfoActivity::class.java, "key_loan_apply_id" to applyId)
        // A reopened form loads the saved education back.
        assertTrue(AppRun.waitFor { again.findViewById<TextViewPro>(R.id.education)!!.rightTextView.text.toString() == "本科" })
    }

    /** Native graphics for the picture's real pixels: here only, as the lists under it abort the JVM now and then (JniConstants: java/nio/FloatBuffer). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun accountScreenUploadsTheAvatarChangesThePasswordAndItsLogoutOpensTheLoginScreen() {
        val phone = signIn()
        val settings = open(AccountSettingsActivity::class.java)
        tap(settings.findViewById(R.id.header)!!)
        val pick = shadowOf(settings).nextStartedActivityForResult
        // The avatar row opens a gallery pick.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(context.cacheDir, "photo.png")
        // A 60×40 solid PNG in the cache directory is handed back as the picked image.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 140, 0)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(toast(context.getString(R.string.modify_header_success)))
        // The backend and UserManager's user hold the same new avatar url.
        val url = backend.user(phone)!!.headPicUrl!!
        assertEquals(url, UserManager.getInstance().getUser(context)!!.headPicUrl)
        val served = javax.imageio.ImageIO.read(java.net.URL(url))
        assertEquals(40 to 40, served.width to served.height)   // cut square, as the screen asks

        // the password: a new one equal to the old one is refused; a change opens the login action, and the new password signs in
        tap(settings.findViewById(R.id.modifyPassword)!!)
        // Robolectric only records the start, so the password screen is built from the recorded
        // intent.
        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java, started(ModifyPasswordActivity::class.java)).setup().get()
        fun change(new: String) {
            // Each attempt types the current password and then the new one twice.
            modify.findViewById<EditTextPro>(R.id.oldPassword)!!.inputText = "pass1234"
            listOf(R.id.password, R.id.ensurePassword).forEach { modify.findViewById<EditTextPro>(it)!!.inputText = new }
            tap(modify.findViewById(R.id.submit)!!)
        }
        // A new password equal to the old one is refused.
        change("pass1234")
        assertTrue(toast("新密码和旧密码相同，请更换密码"))
        change("pass5678")
        assertTrue(toast(context.getString(R.string.modify_success)))
        var login: Intent? = null
        // A successful change starts the login action; earlier starts are passed over.
        assertTrue(AppRun.waitFor { login = shadowOf(context).nextStartedActivity; login?.action == "com.telrilio.noak.xincheng.ACTION_LOGIN" })
        var signedIn = false
        // A fresh sync with the new password confirms that the server took it.
        UserManager.getInstance().sync(context, phone, "pass5678", object : UserManager.SyncUserListener {
            override fun onSuccess(user: User) { signedIn = true }
            override fun onError(error: HttpError) = throw AssertionError(error.message)
        })
        assertTrue(AppRun.waitFor { signedIn })

        // the other version's login action, which its logout starts, opens the current login screen
        tap(settings.findViewById(R.id.logout)!!)
        assertTrue(AppRun.waitFor { login = shadowOf(context).nextStartedActivity; login?.action == "com.telrilio.noak.xincheng.ACTION_LOGIN" })
        // The action resolves through the manifest to PhoneLoginActivity.
        assertEquals(PhoneLoginActivity::class.java.name, context.packageManager.resolveActivity(login!!, 0)!!.activityInfo.name)
    }

    @Test
    fun theRepayPlanHeaderNamesItsColumnsAndTheOverviewShowsEachTerm() {
        val phone = signIn()
        // Starts a 12-term loan of 12000 on this card.
        backend.startLoan(phone, "12000", "12", true, "6222021234567890128")
        val applyId = backend.application(phone)!!.applyId
        val plan = open(RepayPlanActivity::class.java, "key_loan_apply_id" to applyId)
        // Waits until the second term's row is listed.
        assertTrue(AppRun.waitFor { texts(plan).contains("第2期") })
        val t = texts(plan)
        // The header's four column labels come first, then the first term's label.
        assertEquals(listOf("期数", "本金", "利息", "其他费用", "第1期"), t.take(5))
        // an annuity: each term's principal and interest add up to the same instalment
        fun sum(row: Int) = t.subList(5 + row * 4, 7 + row * 4).sumOf { it.removePrefix("¥").trim().toBigDecimal() }
        assertEquals(sum(0), sum(1))

        // the disbursed loan's terms: the first paid on time, the second overdue, the third to repay; the arrows load the term beside
        backend.disburse(phone, true)
        val life = backend.loanLife(phone)
        // The first term is paid on the loan's current day.
        synchronized(backend.lock) { life.terms[0].paidOn = life.today }
        // After 70 more days, the second term is overdue and the third is still to repay.
        backend.passDays(phone, 70)
        val (first, second, third) = life.terms
        // A term's amount is principal plus interest, written without exponent notation.
        fun amount(t: RepayTerm) = (t.principal + t.interest).toPlainString()
        // key_loan_term goes in as an Int and opens the overview at term 2.
        val overview = open(LoanOverviewActivity::class.java, "key_loan_apply_id" to applyId, "key_loan_term" to 2)
        // The first text is the term's position out of 12.
        assertTrue(AppRun.waitFor { texts(overview).firstOrNull() == "2/12" })
        // An overdue term shows its due total, its overdue days and its fee.
        assertEquals(listOf(life.due(second).toPlainString(), "已逾期", "¥ 12000", "${second.due}", "中国工商银行(0128)", "储蓄卡",
                "逾期${life.overdueDays(second)}天", "¥ ${life.fee(second)}", "还款计划"), texts(overview).drop(1))
        tap(overview.findViewById(R.id.leftArrow)!!)
        assertTrue(AppRun.waitFor { texts(overview).firstOrNull() == "1/12" })
        assertEquals(listOf(amount(first), "已还款", "¥ 12000", "${first.due}", "中国工商银行(0128)", "储蓄卡", "¥ ${amount(first)}", "${first.paidOn}", "还款计划"),
                texts(overview).drop(1))
        // On the first term, the left arrow is hidden.
        assertEquals(View.INVISIBLE, overview.findViewById<View>(R.id.leftArrow)!!.visibility)
        tap(overview.findViewById(R.id.rightArrow)!!)
        assertTrue(AppRun.waitFor { texts(overview).firstOrNull() == "2/12" })
        tap(overview.findViewById(R.id.rightArrow)!!)
        assertTrue(AppRun.waitFor { texts(overview).firstOrNull() == "3/12" })
        // A term still to repay shows neither a paid date nor a fee row.
        assertEquals(listOf(amount(third), "待还款", "¥ 12000", "${third.due}", "中国工商银行(0128)", "储蓄卡", "还款计划"), texts(overview).drop(1))
    }

    companion object {
        /**
         * Starting from the clock makes reruns unlikely to repeat earlier phones, and the
         * remainder is below 100000000, so it starts within the 8 digits signIn pads to.
         */
        private var phoneSeq = (System.nanoTime() % 100_000_000).toInt()
    }
}
