/*
 * Holds LoanRun, the shared way into the app for the loan tests, and the application tests built
 * on it. loggedInMain creates a user on the backend and lets the caller set that user's state. It
 * then launches the app, agrees on the agreement page, passes the guide and logs in by password
 * through XCYPApi. Finally it saves the user and posts the login event, so home reloads as signed
 * in. tapApply waits for home to show the expected progress before it taps apply. The tests cover
 * a first apply, a blacklisted user, and the full path through submit, the VIP offer and a
 * rejected review.
 */
package com.telrilio.noah

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.location.LocationClient
import com.telrilio.noah.backend.application
import com.telrilio.noah.backend.reviewLoan
import com.telrilio.noah.backend.setBlackListed
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.guide.GuideActivity
import com.telrilio.noah.modules.loan.LoanSubmitActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.verify.bankcard.VerifySavingCardActivity
import com.telrilio.noah.modules.verify.idcard.IdCardVerifyActivity
import com.telrilio.noah.modules.webview.AppWebActivity
import com.telrilio.noah.network.api.XCYPApi
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The loan jobs' common start: the launcher to main, a user logged in as PhoneLoginPresenter does it. */
internal object LoanRun {
    /**
     * Seeded from the clock so that phone numbers differ between runs. Taking the value mod
     * 100_000_000 keeps it to eight digits: a nanoTime ending in 123456789 gives 23456789 and the
     * phone 13923456789, while 42 would be padded to 13900000042.
     */
    private var phoneSeq = (System.nanoTime() % 100_000_000).toInt()
    private val backend get() = AppRun.backend

    fun loggedInMain(prepare: (String) -> Unit = {}): Pair<MainActivity, String> {
        val phone = "139" + String.format("%08d", phoneSeq++)
        synchronized(backend.lock) { backend.createUser(phone, "pass1234") }
        // prepare runs before launch, so the first screens already see the state it sets.
        prepare(phone)
        AppRun.launch()
        val agreement = AppRun.next() as AppWebActivity
        // The agreement page's JavaScript interface is called by reflection, with the same
        // close("agree") call the page's script would make.
        val page = shadowOf(agreement.findViewById<android.webkit.WebView>(R.id.web)).getJavascriptInterface("Android")
        page.javaClass.getMethod("close", String::class.java).invoke(page, "agree")
        val guide = AppRun.next() as GuideActivity
        // Moves the pager to page 2, where tv_next leads on to main. The pause lets the pager
        // settle before the tap.
        guide.findViewById<ViewPager2>(R.id.vp2)!!.currentItem = 2
        AppRun.waitFor(500) { false }
        guide.findViewById<TextView>(R.id.tv_next)!!.performClick()
        val main = AppRun.next() as MainActivity
        // The login goes through the app's own client and execute. getOrThrow rethrows a failed
        // request, and body!! throws on a missing user.
        val user = AppRun.call(main, XCYPApi.getService(main).loginByPassword(phone, "pass1234")).getOrThrow().body!!
        UserInfoManager.saveUserInfo(user)
        UserInfoManager.saveUserMobile(user.phone ?: "")
        // Posted after the user is saved, so home's listeners reload with the logged-in user.
        EventBus.getDefault().post(AppEvent("type_login_in"))
        return main to phone
    }

    fun tapApply(main: Activity, progress: String?) {
        // With progress null, any single visible text ends the wait. With "30%", the wait runs
        // until some text contains "30%".
        AppRun.waitFor { AppRun.texts(main).any { progress == null || it.contains(progress) } }
        main.findViewById<TextView>(R.id.tv_apply_submit)!!.performClick()
    }
}

/** Loan application jobs from the launcher: home apply and loan submit. */
@RunWith(RobolectricTestRunner::class)
class LoanJobsTest {
    private val backend get() = AppRun.backend
    private fun loggedInMain(prepare: (String) -> Unit = {}) = LoanRun.loggedInMain(prepare)
    private fun tapApply(main: Activity, progress: String?) = LoanRun.tapApply(main, progress)


    private fun texts(a: Activity) = AppRun.texts(a)

    @Test
    fun newUserAppliesAndIsSentToIdCardVerification() {
        val (main, phone) = loggedInMain()
        tapApply(main, null)
        val next = AppRun.next()
        assertTrue(next is IdCardVerifyActivity)
        // The apply created an application, and its id is what the ID card screen receives.
        val app = backend.application(phone)!!
        assertEquals(app.applyId, next!!.intent.getStringExtra("key_loan_apply_id"))
        assertEquals("applying", app.status)
    }

    @Test
    fun blackListedUserGetsTheApplyFailedDialog() {
        val (main, phone) = loggedInMain { backend.setBlackListed(it, true) }
        // A pause so home has loaded this user's state before apply is tapped.
        AppRun.waitFor(1000) { false }
        tapApply(main, null)
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals("很抱歉您当前资质不符，暂不可申请借钱", dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        // No application exists and no screen was started: the apply was refused at the dialog.
        assertNull(backend.application(phone))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** The saving card leads to loan submit; purpose, agreement and location are required; submit goes to review. */
    @Test
    fun verifiedUserSubmitsTheLoan() {
        val (main, phone) = loggedInMain { LoanSteps.upToSavingCard(it) }
        // Gives the location client a fixed position, since submit needs a location.
        LocationClient.setLocation(30.5728, 104.0668)
        tapApply(main, "80%")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // saveCard submits the saving card and returns the loan submit screen that follows it.
        val submit = LoanSteps.saveCard(AppRun.next() as VerifySavingCardActivity, LoanSteps.ICBC_CARD)
        AppRun.waitFor { texts(submit).any { it.contains("中国工商银行") } }
        val button = submit.findViewById<View>(R.id.tv_submit)!!

        button.performClick()
        // A short pause so the toast is posted before it is read.
        AppRun.waitFor(300) { false }
        assertEquals(submit.getString(R.string.need_select_loan_use), ShadowToast.getTextOfLatestToast())

        submit.findViewById<View>(R.id.rl_loan_purpose)!!.performClick()
        // Confirms the purpose dialog without changing its choice; the purpose it was showing is
        // then filled in.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.submit)!!.performClick()
        assertEquals("个人消费", submit.findViewById<TextView>(R.id.tv_loan_purpose)!!.text.toString())
        AppRun.waitFor(700) { false }
        button.performClick()
        AppRun.waitFor(300) { false }
        assertEquals(submit.getString(R.string.agreement_all), ShadowToast.getTextOfLatestToast())

        submit.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
        AppRun.waitFor(700) { false }
        button.performClick()
        // With purpose, agreement and location all in place, the submit moves the application to
        // review on the backend.
        AppRun.waitFor { backend.application(phone)!!.status == "review" }
        // The latest toast is used as the assert message, so a failure shows what the app
        // reported.
        assertEquals(ShadowToast.getTextOfLatestToast(), "review", backend.application(phone)!!.status)
        // the VIP offer (the channel supports VIP, the user is not VIP): refused, back to main
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_refuse) != null }
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_refuse)!!.performClick()
        val home = AppRun.next() as MainActivity

        // credit review rejects it: the home card (10012) closes the application, and the home reloads
        backend.reviewLoan(phone, passed = false)
        // Posting the verify-status event makes home refresh from the backend without a restart.
        EventBus.getDefault().post(AppEvent("type_verify_status"))
        AppRun.waitFor { texts(home).contains("审核未通过") }
        home.findViewById<View>(R.id.tv_sure)!!.performClick()
        // Confirming on the rejected card removes the application from the backend.
        AppRun.waitFor { backend.application(phone) == null }
        assertNull(backend.application(phone))
        // Home then reloads and shows this user's progress again.
        AppRun.waitFor { texts(home).any { it.contains("90%") } }
    }
}
