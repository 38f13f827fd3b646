/*
 * Drives the face liveness step. openFaceStep logs in a user whose ID card step is already
 * verified, taps apply, takes the face screen and clears the queue of started activities. capture
 * taps start and answers the camera request with a bitmap and a hack score. The first test follows
 * an accepted score through upload to the success screen and on to personal info. The second shows
 * a score above the limit stopped by a toast, with nothing recorded on the backend and no result
 * screen started.
 */
package com.telrilio.noah

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.linkface.token.LFTokenManager
import com.telrilio.noah.backend.markVerified
import com.telrilio.noah.backend.verifiedSteps
import com.telrilio.noah.lfv2.LFV2LivenessManager
import com.telrilio.noah.modules.verify.face.FaceVerifyActivity
import com.telrilio.noah.modules.verify.face.FaceVerifySuccessActivity
import com.telrilio.noah.modules.verify.personal.PersonInfoVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The face step: liveness through LFV2LivenessManager (the capture hands back image and score), lfFaceStatus, the result screens. */
@RunWith(RobolectricTestRunner::class)
class FaceJobTest {

    private fun openFaceStep(): Pair<FaceVerifyActivity, String> {
        // markVerified runs before launch, so home shows the progress text ("30%") that tapApply
        // waits for.
        val (main, phone) = LoanRun.loggedInMain { AppRun.backend.markVerified(it, listOf("idcard")) }
        LoanRun.tapApply(main, "30%")
        val screen = AppRun.next() as FaceVerifyActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        LFTokenManager.setToken("lf-token")
        // A fixed one-second pause with the looper running, so the screen's setup can finish.
        AppRun.waitFor(1000) { false }   // supplier and liveness init
        // the main screen asks for its startup permissions 500 ms after it opens: that request is not the step's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Drains every queued start, the startup permission request included, so later polls see
        // only what the face step itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) { }
        return screen to phone
    }

    /** Taps start and answers the front-camera capture with a face image and the hack score. */
    private fun capture(screen: Activity, score: Float) {
        screen.findViewById<View>(R.id.tv_start)!!.performClick()
        var camera: Intent? = null
        // The camera is started for a result, so the intent is read from the face screen rather
        // than from the application.
        AppRun.waitFor { camera = shadowOf(screen).nextStartedActivityForResult?.intent; camera != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)
        val face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFE0B090.toInt()) }
        // The answer carries the image under "data" and the score under LFV2LivenessManager's key,
        // the two things the liveness manager reads back.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                Intent().putExtra("data", face).putExtra(LFV2LivenessManager.KEY_HACK_SCORE, score))
    }

    @Test
    fun livenessPassesAndLeadsToPersonalInfo() {
        val (screen, phone) = openFaceStep()
        capture(screen, 0.35f)
        // the result screen opens 100 ms after the upload's answer reaches the app: the clock moves on until it is started
        var result: Intent? = null
        // Each pass moves the virtual clock by 100 ms. result keeps the last intent that had a
        // value, so one taken in an earlier pass is not lost when a later poll returns null.
        AppRun.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            result = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: result
            result?.component != null
        }
        // Built straight from the intent already polled, because next() would poll the queue
        // again.
        val success = Robolectric.buildActivity(FaceVerifySuccessActivity::class.java, result).setup().get()
        assertTrue("face" in AppRun.backend.verifiedSteps(phone))
        success.findViewById<View>(R.id.tv_next)!!.performClick()
        assertTrue(AppRun.next() is PersonInfoVerifyActivity)
    }

    @Test
    fun scoreAbove098IsRejectedWithoutUpload() {
        val (screen, phone) = openFaceStep()
        capture(screen, 0.99f)
        // A fixed half-second pause so the toast is posted before it is read.
        AppRun.waitFor(500) { false }
        assertEquals(screen.getString(R.string.lf_liveness_hack_failed), ShadowToast.getTextOfLatestToast())
        assertFalse("face" in AppRun.backend.verifiedSteps(phone))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The only start left in the queue is the capture itself; taking it off here lets the next
        // poll see anything started later.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.nextStartedActivity?.action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Even after another 200 ms on the clock, nothing else has been started.
        assertNull(app.nextStartedActivity)   // no result screen
    }
}
