/*
 * Shows CommonDialog on a bare activity and checks its message, its confirm button and the back
 * key; the boolean argument decides whether back may dismiss the dialog.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun showsTheMessageAndRunsSureOnConfirm() {
        // Counts how often the confirm callback runs.
        var sure = 0
        val dialog = CommonDialog(activity, "会话已过期", true) { sure++ }
        dialog.show()
        assertEquals("会话已过期", dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        val positive = dialog.findViewById<Button>(R.id.positive)!!
        assertEquals("确定", positive.text.toString())
        positive.performClick()
        assertEquals(1, sure)
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backKeyDismissesOnlyWhenTheCallerAllowsIt() {
        val kept = CommonDialog(activity, "m", false) {}
        kept.show()
        kept.onBackPressed()
        // With false passed, back leaves the dialog showing.
        assertTrue(kept.isShowing)

        val closed = CommonDialog(activity, "m", true) {}
        closed.show()
        closed.onBackPressed()
        assertFalse(closed.isShowing)
    }
}
