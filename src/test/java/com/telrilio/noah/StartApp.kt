/*
 * Runs the app from its launcher screen by screen, printing each screen's class name and visible
 * texts, then saves a picture of the screen where it stopped. The loop in start takes each newly
 * started activity with AppRun.next, agrees on the agreement page through its JavaScript
 * interface, finishes the guide, and stops at the main screen. It prints output for a person to
 * read and makes no assertions.
 */
package com.telrilio.noah

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.telrilio.noah.modules.guide.GuideActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.webview.AppWebActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): the launcher activity against the backend stand-in, then each screen
 * the app opens by itself, up to the main screen. It does a user's part on the guide, and the
 * agreement page's part (its JavaScript `Android.close("agree")`), and no more. Prints each
 * screen's visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")   // a phone's 360 dp: the app snaps a lower density up to 2 (ScreenUtils.getFixDensityDpi)
class StartApp {

    @Test
    fun start() {
        var activity: Activity = AppRun.launch()
        show(activity)
        // At most eight screens are visited. The loop also ends when no further screen starts, so
        // an unexpected screen ends the run instead of hanging it.
        for (step in 0 until 8) {
            if (activity is MainActivity) break
            when (activity) {
                is AppWebActivity -> agree(activity)
                is GuideActivity -> finishGuide(activity)
            }
            activity = AppRun.next() ?: break
            show(activity)
        }
        // Gives the last screen three seconds to finish loading before its texts are printed and
        // the picture is taken.
        AppRun.waitFor(3000) { false }
        show(activity)
        File("target").mkdirs()
        AppRun.screenshot(activity, File("target/start.png"))
        println("screenshot: target/start.png")
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.simpleName + ": " + AppRun.texts(activity))
    }

    /** The agreement page's part: it calls the app's JavaScript interface with "agree". */
    private fun agree(activity: AppWebActivity) {
        // If no WebView or no "Android" interface is found, this step does nothing and the loop
        // goes on to whatever starts next.
        val web = findWebView(activity.window.decorView) ?: return
        val bridge = shadowOf(web).getJavascriptInterface("Android") ?: return
        bridge.javaClass.getMethod("close", String::class.java).invoke(bridge, "agree")
    }

    /** The user's part: swipe to the last page and tap its button. */
    private fun finishGuide(activity: GuideActivity) {
        val pager = activity.findViewById<ViewPager2>(R.id.vp2)!!
        // Jumps straight to the last page. The wait lets the pager settle before the button is
        // tapped.
        pager.currentItem = pager.adapter!!.itemCount - 1
        AppRun.waitFor(500) { false }
        activity.findViewById<TextView>(R.id.tv_next)!!.performClick()
    }

    /**
     * Depth-first search of the view tree. Returns the first WebView it meets, or null.
     */
    private fun findWebView(view: android.view.View): WebView? {
        if (view is WebView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        return null
    }
}
