/*
 * Drives the app under Robolectric from the outside. The server is started once per sandbox, and
 * every read of backend points the host properties back at it. launch builds the launcher
 * activity, and next builds whichever activity the app queued. waitFor is the pump the other
 * methods and all the tests rest on: it idles the main looper, checks the condition and sleeps.
 * texts and screenshot read a created activity's views.
 */
package com.telrilio.noah

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.telrilio.noah.backend.BackendServer
import com.telrilio.noah.network.util.execute
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app under Robolectric as a device would: the backend stand-in on this machine, the
 * launcher activity from the manifest, then each screen the app itself opens.
 */
object AppRun {

    /**
     * Lazy, so the server starts on the first read of backend and only once. The pair keeps the
     * server together with the value start() returned, and backend writes that value into each
     * host property.
     */
    private val started by lazy { BackendServer().let { it to it.start() } }

    /**
     * One stand-in per sandbox (each sandbox, e.g. a test's other graphics mode, loads its own AppRun). HostUrl, WXApi and
     * PeopleLiveManager read their host setting once, when first used in a sandbox, and the settings are the JVM's: each
     * use points them back at this sandbox's stand-in, not at the one another sandbox started last.
     */
    val backend: BackendServer
        get() = started.first.also { listOf("noah.host", "noah.wx.host", "noah.megvii.host").forEach { System.setProperty(it, started.second) } }

    /** Runs the main looper, and lets the IO threads answer, until the condition holds. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        // The deadline uses wall-clock time, not the Robolectric clock, because the IO threads run
        // in real time. With the default of 10_000 this makes about 500 passes of 20 ms each, plus
        // the work done in each pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            // The sleep lets the IO threads answer and post their callbacks, which the next idle()
            // then runs.
            Thread.sleep(20)
        }
        // A condition of { false } always reaches this point, so waitFor(n) { false } works as a
        // fixed pause that keeps the looper running.
        return false
    }

    /** One request through XCYPApi and the app's execute, its answer or its error. */
    fun <T> call(owner: com.trello.rxlifecycle3.LifecycleProvider<*>, observable: io.reactivex.Observable<T>): Result<T> {
        var result: Result<T>? = null
        observable.execute(owner) {
            onNext { result = Result.success(it) }
            onError { result = Result.failure(it) }
        }
        waitFor { result != null }
        // If no answer comes within waitFor's ten seconds, result is still null and this throws.
        return result!!
    }

    fun launch(intent: Intent = launcherIntent()): Activity {
        // The property is read only for its getter. This starts the server and sets the host
        // properties before the activity is created.
        backend
        val name = intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /**
     * The next screen of the app's own that it started, created and resumed; null if none in time.
     * Intents to the system (permission requests, settings) are passed over.
     */
    fun next(timeoutMs: Long = 10_000): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each pass takes the next queued intent. Intents with no component, such as permission or
        // settings requests, fail the check, so the loop polls again.
        waitFor(timeoutMs) { intent = app.nextStartedActivity; intent != null && intent!!.component != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A view that is not VISIBLE skips its whole subtree, so texts inside a hidden
            // container are not collected.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // maxOf(…, 1) keeps createBitmap from getting a zero size when the view has not been laid
        // out yet; a 0×0 decor view gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
