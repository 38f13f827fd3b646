package com.telrilio.noah.old

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.entries.Version
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.manager.VersionManager
import com.telrilio.noah.modules.wechat.verify.WechatVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

/** Rules the other version's base and account classes hold that the current ones don't. */
@RunWith(RobolectricTestRunner::class)
class OldVersionRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun accountChecksGiveTheirMessagesAndPasswordLengthIsSixToSixteen() {
        assertEquals("", UserManager.validateAccount(context, "13800000000"))
        assertEquals("请输入正确的手机号", UserManager.validateAccount(context, "2380000000"))
        assertEquals("", UserManager.validatePassword(context, "123456"))
        assertEquals("", UserManager.validatePassword(context, "1234567890123456"))
        assertEquals("请输入6-16位密码", UserManager.validatePassword(context, "12345"))
        assertEquals("请输入6-16位密码", UserManager.validatePassword(context, "12345678901234567"))
        assertEquals("两次输入的密码不一致", UserManager.validateConfirmPassword(context, "123456", "123457"))
        assertEquals("请再次输入密码", UserManager.validateConfirmPassword(context, "123456", ""))
    }

    @Test
    fun aForcedVersionIsAlwaysOfferedAnOptionalOneUntilIgnored() {
        val manager = VersionManager.getInstance()
        VersionManager.saveVersion(manager, Version().apply { version = "3.2.0"; actionType = 0 })
        assertFalse(manager.hasNewVersion(context))
        VersionManager.saveVersion(manager, Version().apply { version = "3.2.0"; actionType = 1 })
        assertTrue(manager.hasNewVersion(context))
        com.telrilio.common.ui.SpUtils.get(context).put(Version.Key.IGNORE_VERSION, "3.2.0").commit()
        assertFalse(manager.hasNewVersion(context))
        VersionManager.saveVersion(manager, Version().apply { version = "3.2.0"; actionType = 2 })
        assertTrue(manager.hasNewVersion(context))
    }

    class Target {
        var answer = ""

        @PermissionGranted(7)
        fun granted() { answer = "granted" }

        @PermissionDenied(7)
        fun denied() { answer = "denied" }
    }

    @Test
    fun aPermissionAnswerCallsTheTargetsMethodForItsCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = Target()
        PermissionHelper.with(activity).permissions(Manifest.permission.CAMERA).requestCode(7).target(target).request()
        assertEquals("", target.answer)
        PermissionHelper.onRequestPermissionsResult(activity, 7, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("denied", target.answer)
        PermissionHelper.with(activity).permissions(Manifest.permission.CAMERA).requestCode(7).target(target).request()
        PermissionHelper.onRequestPermissionsResult(activity, 7, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("granted", target.answer)

        // the activity recreated (turned) while the system dialog showed gets the answer
        val asking = Robolectric.buildActivity(Asking::class.java).setup()
        PermissionHelper.with(asking.get()).permissions(Manifest.permission.CAMERA).requestCode(8).request()
        asking.recreate()
        PermissionHelper.onRequestPermissionsResult(asking.get(), 8, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("granted", asking.get().answer)
    }

    class Asking : Activity() {
        var answer = ""

        @PermissionGranted(8)
        fun granted() { answer = "granted" }
    }

    @Test
    fun wechatPhoneStepTakesOnlyAPhoneNumberAndShowsTheServersRefusal() {
        AppRun.backend
        val intent = Intent(context, WechatVerifyActivity::class.java)
                .putExtra("key_wechat_access_token", "no-such-token").putExtra("key_wechat_openid", "no-such-openid")
        val activity = Robolectric.buildActivity(WechatVerifyActivity::class.java, intent).setup().get()
        val submit = activity.findViewById<View>(R.id.submit)!!
        val phone = activity.findViewById<EditTextPro>(R.id.phone)!!
        assertFalse(submit.isEnabled)
        phone.setInputText("1380000")
        assertFalse(submit.isEnabled)
        phone.setInputText("13800000000")
        assertTrue(submit.isEnabled)
        // a tap within half a second of the last one let through (here: of the clock's start) is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        submit.performClick()
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("微信授权已失效，请重新授权", ShadowToast.getTextOfLatestToast())
    }
}
