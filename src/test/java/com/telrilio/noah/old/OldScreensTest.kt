package com.telrilio.noah.old

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.LoanApplication
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.loans
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.startLoan
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.amount.ManagerAmountActivity
import com.telrilio.noah.modules.card.bank.add.AddBankCardActivity
import com.telrilio.noah.modules.card.bank.select.support.SelectSupportBankActivity
import com.telrilio.noah.modules.loan.overview.LoanOverviewActivity
import com.telrilio.noah.modules.loan.repay.RepayPlanActivity
import com.telrilio.noah.modules.loan.step.amount.AmountUpdateActivity
import com.telrilio.noah.modules.loan.step.submit.SubmitLoanActivity
import com.telrilio.noah.modules.loan.step.verified.card.credit.VerifyCreditCardActivity
import com.telrilio.noah.modules.loan.step.verified.card.saving.VerifySavingCardActivity
import com.telrilio.noah.modules.loan.step.verified.idcard.VerifyIdCardActivity
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity
import com.telrilio.noah.modules.loan.step.verified.personinfo.VerifyPersonInfoActivity
import com.telrilio.noah.modules.location.LocationManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The other version's screens, opened as their host opens them (an Intent with the extras they read) for a user signed in
 * through the other version's login call, UserManager.sync, against the backend stand-in; one test a group of main actions.
 */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    private val backend get() = AppRun.backend
    private val context get() = RuntimeEnvironment.getApplication()

    /** ClickUtils keeps the last tap it let through across tests: each test starts with none. */
    @Before
    fun noTapYet() = ClickUtils::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, -1000L) }

    /** A new user (real name 张三) signed in through UserManager.sync; returns the phone. */
    private fun signIn(): String {
        val phone = "135" + String.format("%08d", phoneSeq++)
        synchronized(backend.lock) { backend.createUser(phone, "pass1234") }
        backend.setRealName(phone, "张三", "110101199001011234")
        UserManager.getInstance().sync(context, phone, "pass1234", object : UserManager.SyncUserListener {
            override fun onSuccess(user: User) { }
            override fun onError(error: HttpError) = throw AssertionError(error.message)
        })
        assertTrue(AppRun.waitFor { UserManager.getInstance().getUser(context)?.phone == phone })
        return phone
    }

    /** The user's open application, as the home's apply leaves it; returns its applyId. */
    private fun applying(phone: String): String = synchronized(backend.lock) {
        LoanApplication("A" + backend.loans.nextId++, "5000", "6", "xc").also {
            backend.loans.profile(backend.user(phone)!!.userId).application = it
        }.applyId
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(context, cls)
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppRun.waitFor(300) { false } }
    }

    private fun texts(a: Activity) = AppRun.texts(a)

    /** A tap past ClickUtils' 500 ms guard. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    @Test
    fun listsShowTheirRows() {
        val phone = signIn()
        val ways = listOf("车辆认证", "保险认证", "京东认证", "公积金认证", "信用卡认证")
        assertEquals(ways, texts(open(ManagerAmountActivity::class.java)))
        assertEquals(ways, texts(open(AmountUpdateActivity::class.java)))
        val banks = open(SelectSupportBankActivity::class.java, "key_bank_type" to "recharge")
        assertTrue(AppRun.waitFor { texts(banks) == listOf("中国工商银行", "中国建设银行", "中国农业银行", "招商银行") })

        // signed off elsewhere: the list's context-less parser hands the 300 on, the screen stays with no rows
        backend.signOff(phone)
        val signedOff = open(SelectSupportBankActivity::class.java, "key_bank_type" to "recharge")
        AppRun.waitFor(1000) { false }
        assertEquals(0, signedOff.findViewById<RecyclerView>(R.id.list)!!.childCount)
    }

    @Test
    fun aBindAnswersItsCardAndTheSubmitGoesToReview() {
        val phone = signIn()
        val applyId = applying(phone)
        val add = open(AddBankCardActivity::class.java, "key_loan_apply_id" to applyId, "key_bank_type" to "recharge")
        add.findViewById<EditTextPro>(R.id.cardNumber)!!.inputText = "6222021234567890128"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))   // the bank lookup waits for a pause in typing
        assertTrue(AppRun.waitFor { texts(add).contains("中国工商银行") })
        tap(add.findViewById(R.id.sendVerifyCode)!!)
        assertTrue(AppRun.waitFor { texts(add).any { it.endsWith("秒后重发") } })   // the app has the code's channel id
        add.findViewById<EditTextPro>(R.id.verifyNumber)!!.inputText = "000000"
        tap(add.findViewById(R.id.submit)!!)
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditTextPro>(R.id.verifyNumber)!!.inputText = backend.lastSmsCode(phone)
        tap(add.findViewById(R.id.submit)!!)
        assertTrue(AppRun.waitFor { add.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val card = backend.loans.profile(backend.user(phone)!!.userId).cards.single()
        assertEquals("6222021234567890128" to card.id, card.cardNo to backend.application(phone)!!.bankCardId)

        // the old submit, located as the app's screens locate (its amount in the amount font), goes to review and the main screen
        backend.markVerified(phone, listOf("idcard", "face", "personal", "saving"))
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationClient.setLocation(30.5728, 104.0668)
        LocationManager.getInstance(context).requestLocation { if (it) LocationManager.getInstance(context).addLocationCommonParams() }
        val submit = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to applyId)
        assertTrue(AppRun.waitFor { texts(submit).contains("中国工商银行(0128)") })
        tap(submit.findViewById(R.id.loanPurpose)!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit)!!)
        submit.findViewById<RecyclerView>(R.id.agreementList)!!.getChildAt(0).findViewById<CheckBox>(R.id.control)!!.performClick()
        tap(submit.findViewById(R.id.submit)!!)
        assertTrue(AppRun.waitFor { backend.application(phone)!!.status == "review" })
        assertTrue(AppRun.waitFor { shadowOf(context).nextStartedActivity?.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun verificationStepsShowTheirLabels() {
        val phone = signIn()
        val applyId = applying(phone)
        // a load that fails shows the status view's error above the eight labelled steps
        val centre = open(VerifyCenterActivity::class.java, "key_loan_apply_id" to "A0")
        assertTrue(AppRun.waitFor { texts(centre).contains("加载失败，点击重试") })
        assertTrue(texts(centre).containsAll(listOf("实名认证", "人脸识别", "个人信息", "储蓄卡认证", "信用卡认证", "手机运营商认证", "芝麻信用认证", "京东白条认证")))

        // the steps whose containers animate their changes open
        assertTrue(texts(open(VerifyPersonInfoActivity::class.java, "key_loan_apply_id" to applyId)).containsAll(listOf("学历", "提交")))
        val detail = "{\"statusCode\":1,\"userName\":\"张三\",\"phone\":\"$phone\",\"bankCardList\":[]}"
        assertTrue(texts(open(VerifyCreditCardActivity::class.java, "key_loan_apply_id" to applyId, "key_bank_detail" to detail)).contains("张三"))
        assertTrue(texts(open(VerifySavingCardActivity::class.java, "key_loan_apply_id" to applyId, "key_bank_detail" to detail)).contains("张三"))

        // the ID step's camera capture writes through the app's file provider
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val idCard = open(VerifyIdCardActivity::class.java, "key_loan_apply_id" to applyId)
        tap(idCard.findViewById(R.id.addIdCardFront)!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cameraScan)!!)
        val capture = shadowOf(idCard).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        assertEquals("com.telrilio.noah.fileprovider", capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
    }

    @Test
    fun theRepayPlanHeaderNamesItsColumnsAndTheOverviewOpens() {
        val phone = signIn()
        backend.startLoan(phone, "12000", "12", true, "6222021234567890128")
        val applyId = backend.application(phone)!!.applyId
        val plan = open(RepayPlanActivity::class.java, "key_loan_apply_id" to applyId)
        assertTrue(AppRun.waitFor { texts(plan).contains("第2期") })
        val t = texts(plan)
        assertEquals(listOf("期数", "本金", "利息", "其他费用", "第1期"), t.take(5))
        // an annuity: each term's principal and interest add up to the same instalment
        fun sum(row: Int) = t.subList(5 + row * 4, 7 + row * 4).sumOf { it.removePrefix("¥").trim().toBigDecimal() }
        assertEquals(sum(0), sum(1))
        assertTrue(texts(open(LoanOverviewActivity::class.java, "key_loan_apply_id" to applyId, "key_loan_term" to 1)).contains("还款计划"))
    }

    @Test
    fun theOtherVersionsLoginActionOpensTheLoginScreen() {
        val login = context.packageManager.resolveActivity(Intent("com.telrilio.noak.xincheng.ACTION_LOGIN"), 0)
        assertEquals(PhoneLoginActivity::class.java.name, login!!.activityInfo.name)
    }

    companion object {
        private var phoneSeq = (System.nanoTime() % 100_000_000).toInt()
    }
}
