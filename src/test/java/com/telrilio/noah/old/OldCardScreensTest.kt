package com.telrilio.noah.old

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.AfterRun
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.BankCard
import com.telrilio.noah.backend.LoanApplication
import com.telrilio.noah.backend.addUser
import com.telrilio.noah.backend.giveCoupon
import com.telrilio.noah.backend.loans
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.account.settings.AccountSettingsActivity
import com.telrilio.noah.modules.card.activity.list.ActivityCardListActivity
import com.telrilio.noah.modules.card.bank.list.BankCardListActivity
import com.telrilio.noah.modules.loan.step.submit.SubmitLoanActivity
import com.telrilio.noah.modules.loan.step.verified.card.credit.VerifyCreditCardActivity
import com.telrilio.noah.modules.loan.step.verified.card.saving.VerifySavingCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** The other version's card, avatar, coupon and term screens, opened from their Intents by a user signed in through UserManager.sync. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OldCardScreensTest {
    private val backend get() = AppRun.backend
    private val context get() = RuntimeEnvironment.getApplication()
    private val phone = "137" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
    private lateinit var application: LoanApplication
    private lateinit var saving: BankCard
    private lateinit var credit: BankCard

    /** The user (real name, an open application on a saving card, a credit card) signs in with the other version's login. */
    private fun signIn() {
        backend.addUser(phone, "secret123")
        backend.setRealName(phone, "张三", "110101199001011234")
        var signed: User? = null
        UserManager.getInstance().sync(context, phone, "secret123", object : UserManager.SyncUserListener {
            override fun onSuccess(user: User) { signed = user }
            override fun onError(error: HttpError) = throw AssertionError(error.message)
        })
        AppRun.waitFor { signed != null }
        val profile = backend.loans.profile(signed!!.userId)
        saving = BankCard("C" + backend.loans.nextId++, "6222021234567890128", backend.loans.bankOf("6222021234567890128")!!, phone, "recharge")
        credit = BankCard("C" + backend.loans.nextId++, "6225881234567890125", backend.loans.bankOf("6225881234567890125")!!, phone, "credit")
        profile.cards.addAll(listOf(saving, credit))
        application = LoanApplication("A" + backend.loans.nextId++, "12000", "12", "02").apply { bankCardId = saving.id }
        profile.application = application
    }

    private fun <T : Activity> open(screen: Class<T>, vararg extras: Pair<String, String>): T =
            Robolectric.buildActivity(screen, Intent(context, screen).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** Until a tap counts again (the screens drop one within half a second of the last, an earlier test's included). */
    private fun pause() {
        while (ClickUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun toast(text: String) = AppRun.waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { AfterRun.texts(list.getChildAt(it)).joinToString(" ") }

    @Test
    fun cardListsShowTheUsersCardsAndTheApplicationsReceivingCards() {
        signIn()
        val list = open(BankCardListActivity::class.java)
        val pages = list.findViewById<ViewPager>(R.id.viewPager)!!
        fun page(i: Int) = (pages.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(i).view!!.findViewById<RecyclerView>(R.id.list)!!
        assertTrue(AppRun.waitFor { rows(page(0)).size == 1 })
        assertEquals("中国工商银行 储蓄卡 · · · ·    · · · ·    · · · ·    0128", rows(page(0))[0])
        pages.currentItem = 1
        assertTrue(AppRun.waitFor { rows(page(1)).size == 1 })
        assertEquals("招商银行 信用卡 · · · ·    · · · ·    · · · ·    0125", rows(page(1))[0])

        // the confirm page's receiving account: the application's saving cards, another one picked
        val other = BankCard("C" + backend.loans.nextId++, "6217001234567890122", backend.loans.bankOf("6217001234567890122")!!, phone, "recharge")
        backend.loans.profile(backend.user(phone)!!.userId).cards.add(other)
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val submit = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to application.applyId)
        AppRun.waitFor { AppRun.texts(submit).contains("中国工商银行(0128)") }
        pause()
        submit.findViewById<View>(R.id.accountInfo)!!.performClick()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.list)?.childCount == 2 })
        val dialog = ShadowDialog.getLatestDialog()
        val cards = dialog.findViewById<RecyclerView>(R.id.list)!!
        assertEquals(listOf("中国工商银行 6222021234567890128", "中国建设银行 6217001234567890122"), rows(cards))
        pause()
        cards.getChildAt(1).performClick()
        pause()
        dialog.findViewById<View>(R.id.submit)!!.performClick()
        assertTrue(AppRun.texts(submit).contains("中国建设银行(0122)"))

        // the receiving cards of an application no longer open are refused with its message
        application.status = "review"
        val closed = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to application.applyId)
        AppRun.waitFor { AppRun.texts(closed).contains("中国建设银行(0122)") }
        pause()
        closed.findViewById<View>(R.id.accountInfo)!!.performClick()
        assertTrue(toast("借款申请不存在"))
    }

    @Test
    fun creditAndSavingStepsConfirmOnlyTheUsersCardOfTheirType() {
        signIn()
        fun detail(vararg cards: BankCard) = JSON.toJSONString(mapOf("userName" to "张三", "phone" to phone,
                "bankCardList" to cards.map { mapOf("cardId" to it.id, "bankName" to it.bank.name, "bankCardNo" to it.cardNo) }))
        val creditStep = open(VerifyCreditCardActivity::class.java, "key_loan_apply_id" to application.applyId, "key_bank_detail" to detail(saving, credit))
        val creditList = creditStep.findViewById<RecyclerView>(R.id.list)!!
        assertEquals(listOf("中国工商银行 6222021234567890128", "招商银行 6225881234567890125"), rows(creditList))
        pause()
        creditList.getChildAt(0).performClick()
        pause()
        creditStep.findViewById<View>(R.id.submit)!!.performClick()
        assertTrue(toast("请选择您的信用卡"))
        pause()
        creditList.getChildAt(1).performClick()
        pause()
        creditStep.findViewById<View>(R.id.submit)!!.performClick()
        assertTrue(AppRun.waitFor { creditStep.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(creditStep).resultCode)
        assertTrue("credit" in backend.verifiedSteps(phone))

        application.bankCardId = null
        val savingStep = open(VerifySavingCardActivity::class.java, "key_loan_apply_id" to application.applyId, "key_bank_detail" to detail(credit, saving))
        val savingList = savingStep.findViewById<RecyclerView>(R.id.list)!!
        pause()
        savingList.getChildAt(0).performClick()
        pause()
        savingStep.findViewById<View>(R.id.submit)!!.performClick()
        assertTrue(toast("请选择您的储蓄卡"))
        pause()
        savingList.getChildAt(1).performClick()
        pause()
        savingStep.findViewById<View>(R.id.submit)!!.performClick()
        assertTrue(AppRun.waitFor { savingStep.isFinishing })
        assertEquals(saving.id to true, application.bankCardId to ("saving" in backend.verifiedSteps(phone)))
    }

    @Test
    fun avatarUploadIsKeptAndServedAndTheUserCarriesIt() {
        signIn()
        val settings = open(AccountSettingsActivity::class.java)
        pause()
        settings.findViewById<View>(R.id.header)!!.performClick()
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(context.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 140, 0)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(toast(context.getString(R.string.modify_header_success)))
        val url = backend.user(phone)!!.headPicUrl!!
        assertEquals(url, UserManager.getInstance().getUser(context)!!.headPicUrl)
        val served = javax.imageio.ImageIO.read(java.net.URL(url))
        assertEquals(40 to 40, served.width to served.height)   // cut square, as the screen asks
    }

    @Test
    fun couponListShowsTheUsersCouponsValidOrExpired() {
        signIn()
        backend.giveCoupon(phone, "20", "还款券", "还款时抵扣20元", LocalDate.now().minusDays(1))
        backend.giveCoupon(phone, "50", "还款券", "还款时抵扣50元", LocalDate.now().plusDays(30))
        val coupons = open(ActivityCardListActivity::class.java)
        val list = coupons.findViewById<RecyclerView>(R.id.list)!!
        assertTrue(AppRun.waitFor { list.childCount == 2 })
        assertEquals(listOf("50元还款券 还款时抵扣50元 有效期至${LocalDate.now().plusDays(30)} 查看详情",
                "20元还款券 还款时抵扣20元 有效期至${LocalDate.now().minusDays(1)} 已过期"), rows(list))
    }

    @Test
    fun termChangeGivesTheNewTermsMonthlyPaymentAndRefusesAClosedApplication() {
        signIn()
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val submit = open(SubmitLoanActivity::class.java, "key_loan_apply_id" to application.applyId)
        assertTrue(AppRun.waitFor { AppRun.texts(submit).contains("1100.16元") })
        pause()
        submit.findViewById<View>(R.id.periodCount)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)   // 6
        assertTrue(AppRun.waitFor { AppRun.texts(submit).contains("2106.30元") })
        assertEquals("6", application.term)

        application.status = "review"
        pause()
        submit.findViewById<View>(R.id.periodCount)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(toast("借款申请不存在"))
        assertTrue(AppRun.texts(submit).contains("6期"))
    }
}
