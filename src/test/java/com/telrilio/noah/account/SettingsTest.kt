/*
 * Exercises the account settings screen reached from the mine tab after a password login: changing
 * the password, the permission rows, logout, and how a session the server has signed off is
 * handled. The private settings helper does the registering, login and navigation, so each test
 * starts on AccountSettingActivity with a logged-in user. EventBus events are collected in the
 * events field only while the test has registered itself. Direct XCYPApi calls check the server's
 * view independently of the screens.
 */
package com.telrilio.noah.account

import android.os.Looper
import android.provider.Settings
import com.telrilio.noah.modules.setting.PermissionSettingActivity
import org.robolectric.RuntimeEnvironment
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.setting.AccountSettingActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import com.telrilio.noah.modules.user.password.ModifyPasswordActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Filled by onEvent, and only between the register and unregister calls around logout.
     */
    private val events = ArrayList<String>()

    @Subscribe
    fun onEvent(event: AppEvent) { events.add(event.type) }

    /** Registered, logged in with the password, back on main: the settings screen from the mine tab. */
    private fun settings(phone: String, password: String): AccountSettingActivity {
        val login = AccountRun.toLogin()
        AccountRun.registered(login, phone, password)
        AccountRun.passwordLogin(login, phone, password)
        // mineTab switches main to the mine tab, where the settings icon lives, and returns it.
        val main = AccountRun.mineTab(AccountRun.next() as MainActivity)
        AccountRun.click(main, R.id.iv_mine_settings)
        return AccountRun.next() as AccountSettingActivity
    }

    @Test
    fun modifyPasswordThenOnlyTheNewOneLogsIn() {
        val phone = AccountRun.newPhone()
        val settings = settings(phone, "abc123")
        AccountRun.click(settings, R.id.rl_modify_password)
        val modify = AccountRun.next() as ModifyPasswordActivity
        // These fields are plain EditTexts on this screen, so their text is set directly rather
        // than through AccountRun.type.
        modify.findViewById<android.widget.EditText>(R.id.et_input_old_password)!!.setText("abc999")
        modify.findViewById<android.widget.EditText>(R.id.et_input_new_password)!!.setText("xyz789")
        AccountRun.click(modify, R.id.tv_sure)
        // A wrong old password is answered with a toast, and the screen stays open for the retry.
        assertTrue(AppRun.waitFor { AccountRun.toast() == "原密码错误" })
        modify.findViewById<android.widget.EditText>(R.id.et_input_old_password)!!.setText("abc123")
        AccountRun.click(modify, R.id.tv_sure)
        assertTrue(AppRun.waitFor { modify.isFinishing })

        val api = com.telrilio.noah.network.api.XCYPApi.getService(settings)
        // Logging in straight through the API shows that the server itself dropped the old
        // password, not only the screen.
        assertFalse(AppRun.call(settings, api.loginByPassword(phone, "abc123")).getOrThrow().isOk())
        assertTrue(AppRun.call(settings, api.loginByPassword(phone, "xyz789")).getOrThrow().isOk())
    }

    @Test
    fun permissionRowsThenLogoutSignsOffAndClearsTheUser() {
        val phone = AccountRun.newPhone()
        val settings = settings(phone, "abc123")
        AccountRun.click(settings, R.id.rl_permission_manager)
        val permissions = AccountRun.next() as PermissionSettingActivity
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (row in listOf(R.id.rl_contact_permission, R.id.rl_location_permission, R.id.rl_other_permission)) {
            AccountRun.click(permissions, row)
            // Robolectric records every start, so the permission-request intents a row may fire
            // first are skipped until the app's settings page comes up; a null start leaves the
            // loop and fails on the !! below.
            var started = app.nextStartedActivity
            while (started?.action == "android.content.pm.action.REQUEST_PERMISSIONS") started = app.nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started!!.action)
        }
        EventBus.getDefault().register(this)
        AccountRun.click(settings, R.id.login_out)
        assertTrue(AppRun.waitFor { settings.isFinishing })
        EventBus.getDefault().unregister(this)
        assertTrue("type_login_out" in events)
        assertFalse(UserInfoManager.isLogin())
        // The backend's user has no uuid left, so the session was signed off on the server and not
        // just locally.
        assertEquals(null, AppRun.backend.user(phone)!!.uuid)
    }

    @Test
    fun signedOffSessionAnswered300OpensLogin() {
        val phone = AccountRun.newPhone()
        val settings = settings(phone, "abc123")
        // Only the server ends the session here; the app still believes it is logged in until a
        // request comes back.
        AppRun.backend.signOff(phone)
        AccountRun.click(settings, R.id.login_out)  // any call: loginOut is answered 300
        assertTrue(AppRun.waitFor { !UserInfoManager.isLogin() })
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(settings.getString(R.string.login_first)))
        // The login screen opens after a delay, so the main looper is advanced by a second before
        // the screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(AccountRun.next() is PhoneLoginActivity)
    }
}
