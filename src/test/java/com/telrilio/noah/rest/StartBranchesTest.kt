/*
 * Covers two start branches. One is when the startup permissions are asked: only after the update
 * dialog is dismissed, and only on the first start. The other is how the public dictionary cache
 * is compared with the server's answer. toMain here waits for MainActivity's intent and skips
 * every other started intent. asked reads the permissions the activity last requested. reset
 * clears the release and the cached version so update state does not reach the next test.
 */
package com.telrilio.noah.rest

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.Button
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.BackendServer
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.splash.SplashActivity
import com.telrilio.noah.modules.update.VersionUpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start's branches: startup permissions (once, after the update dialog), the dictionary cache compare. */
@RunWith(RobolectricTestRunner::class)
class StartBranchesTest {
    private val backend get() = AppRun.backend
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE)

    @After
    fun reset() {
        backend.release = null
        VersionUpdateManager.setVersion(null)
    }

    /** A start past the agreement and guide: the main screen it opens. */
    private fun toMain(): MainActivity {
        // Both guide keys are set so the start skips the agreement page and the guide.
        prefs.edit().putBoolean("key_guide_webview", true).putBoolean("key_guide", true).commit()
        assertTrue(AppRun.launch() is SplashActivity)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Every started intent that is not MainActivity's, including permission requests, is
        // discarded until MainActivity's appears.
        AppRun.waitFor { intent = app.nextStartedActivity; intent?.component?.className == MainActivity::class.java.name }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun later(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /**
     * Null when the activity has asked for no permission.
     */
    private fun asked(main: MainActivity) = shadowOf(main).lastRequestedPermission?.requestedPermissions?.toList()

    @Test
    fun startupPermissionsAreAskedOnceAndAfterTheUpdateDialog() {
        backend.release = BackendServer.Release("9.9.9", backend.baseUrl + "files/noah-9.9.9.apk", "修复问题", false)
        val first = toMain()
        assertTrue(AppRun.waitFor { VersionUpdateManager.getInstance().needsUpdate(first) })
        later(600)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertNull(asked(first))   // not over the update dialog
        // Only after cancel, and 100 ms of looper time, are storage and phone state asked for, in
        // that order.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.cancel)!!.performClick()
        later(100)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), asked(first))

        // The second start keeps the first start's preferences and has no release. Nothing is
        // asked, so the permissions come only once.
        backend.release = null
        VersionUpdateManager.setVersion(null)
        val second = toMain()
        later(600)
        assertNull(asked(second))
    }

    /** The dictionary is cached as its JSON: the same answer again leaves the dictionary as it is, a changed one replaces it. */
    @Test
    fun anUnchangedDictionaryIsKeptAChangedOneReplaced() {
        // The private model is read by reflection. The same object means an unchanged answer was
        // kept. A changed work time gives a new object and a cache that contains it. finally
        // restores the backend value.
        val model = PublicDictManager::class.java.getDeclaredField("publicDictModel").apply { isAccessible = true }
        toMain()
        val cached = prefs.getString("public_dict_cache", "")
        val first = model.get(PublicDictManager.instance)
        toMain()
        assertSame(first, model.get(PublicDictManager.instance))
        assertEquals(cached, prefs.getString("public_dict_cache", ""))
        backend.hotLineWorkTime = "8:00-20:00"
        try {
            toMain()
            assertNotSame(first, model.get(PublicDictManager.instance))
            assertTrue(prefs.getString("public_dict_cache", "")!!.contains("8:00-20:00"))
        } finally {
            backend.hotLineWorkTime = "9:00-18:00"
        }
    }
}
