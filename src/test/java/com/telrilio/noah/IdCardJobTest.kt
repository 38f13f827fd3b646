/*
 * Drives the ID card step. openIdCardStep logs in, taps apply and presets one scan result (card
 * fields plus a PNG) on the scan screen class. It then scans the face side and the emblem side,
 * handing each result back by hand. card builds the fields from a birth year and a validity end,
 * so the tests can reach the app's checks. One test submits a valid card and lands on the face
 * step. The other makes the holder 20 and lets the card expire in three months, then expects next
 * to be disabled, the validity message and the age dialog.
 */
package com.telrilio.noah

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import cn.linkface.ocr.idcard.network.LFIDCard
import com.linkface.idcard.IDCardActivity
import com.linkface.token.LFTokenManager
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.modules.verify.face.FaceVerifyActivity
import com.telrilio.noah.modules.verify.idcard.IdCardVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.util.Calendar

/** The ID card step: LinkFace OCR of both sides through its stand-in, upload, the age and validity rules, submit. */
@RunWith(RobolectricTestRunner::class)
class IdCardJobTest {

    /**
     * Only year varies with birthYear; the ID number stays the same. timelimit reads start-end,
     * for example 20150101-20350101.
     */
    private fun card(birthYear: Int, validUntil: String) = LFIDCard().apply {
        name = "张三"; sex = "男"; nation = "汉"; number = "11010119900307663X"
        year = "$birthYear"; month = "03"; day = "07"; address = "北京市东城区东长安街1号"
        authority = "北京市公安局东城分局"; timelimit = "20150101-$validUntil"
    }

    /**
     * A small single-colour PNG, encoded on each call and handed to the scan as the side's image.
     */
    private fun image(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366AA.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Scans one side through the way dialog and the LinkFace scan screen, handing its result back. */
    private fun scan(screen: Activity, frame: Int) {
        screen.findViewById<View>(frame)!!.performClick()
        // The frame tap opens a dialog of scan choices; auto_scan is the choice that starts the
        // scan screen.
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.auto_scan) != null }
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.auto_scan)!!.performClick()
        val scanner = AppRun.next()!!
        assertTrue(scanner is IDCardActivity)
        // The scan screen's result is passed to the ID card screen as its onActivityResult.
        shadowOf(screen).receiveResult(scanner.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    private fun openIdCardStep(card: LFIDCard): Pair<IdCardVerifyActivity, String> {
        val (main, phone) = LoanRun.loggedInMain()
        LoanRun.tapApply(main, null)
        val screen = AppRun.next() as IdCardVerifyActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        LFTokenManager.setToken("lf-token")
        // Set once, so both sides' scans return the same card and image.
        IDCardActivity.setScanResult(card, image())
        AppRun.waitFor(1000) { false }   // the OCR supplier
        scan(screen, R.id.fl_idcard_verify_upload_face)
        // A fixed pause between the two sides, so the first side's result can be handled before
        // the second scan starts.
        AppRun.waitFor(700) { false }
        scan(screen, R.id.fl_idcard_verify_upload_national_emblem)
        return screen to phone
    }

    @Test
    fun scannedCardIsSubmittedAndTheFaceStepOpens() {
        // Born in 1990 and valid until 2035, a card that passes both the age check and the
        // validity check.
        val (screen, phone) = openIdCardStep(card(1990, "20350101"))
        val next = screen.findViewById<View>(R.id.tv_next)!!
        // next becomes enabled only after both sides' results are in.
        AppRun.waitFor { next.isEnabled }
        assertEquals("张三", screen.findViewById<TextView>(R.id.et_input_name)!!.text.toString())
        next.performClick()
        assertTrue(AppRun.next() is FaceVerifyActivity)
        assertTrue(screen.isFinishing)
        assertTrue("idcard" in AppRun.backend.verifiedSteps(phone))
    }

    @Test
    fun tooYoungOrSoonExpiringCardIsStopped() {
        // This year minus 20, which makes the holder 20, under the age of 22 named below.
        val young = Calendar.getInstance().get(Calendar.YEAR) - 20
        val soon = Calendar.getInstance().apply { add(Calendar.MONTH, 3) }
        // %tY%<tm%<td prints the date three months from now as yyyyMMdd, the same form as the end
        // of timelimit.
        val (screen, phone) = openIdCardStep(card(young, String.format("%tY%<tm%<td", soon)))
        // Time for both sides' results and the checks to run before next is inspected.
        AppRun.waitFor(1500) { false }
        assertFalse(screen.findViewById<View>(R.id.tv_next)!!.isEnabled)
        assertEquals("身份证有效期不足6个月", screen.findViewById<TextView>(R.id.tv_idcard_overdue)!!.text.toString())
        // under 22: the next step is refused with the age dialog
        screen.findViewById<View>(R.id.tv_next)!!.performClick()
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog is identified by its simple class name.
        assertTrue(ShadowDialog.getLatestDialog()!!.javaClass.simpleName == "AgeLimitLoanDialog")
        assertFalse("idcard" in AppRun.backend.verifiedSteps(phone))
    }
}
