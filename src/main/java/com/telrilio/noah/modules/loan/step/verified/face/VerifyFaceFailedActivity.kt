/*
 * Sets the layout in onCreate, then in initViews gives the submit button a
 * FailedFinishClickListener holding this activity; initViews needs the layout set first, or the
 * button lookup fails.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.os.Bundle
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

/**
 * The face check's outcome page; its button closes it.
 */
class VerifyFaceFailedActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_face_failed)
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.submit).setOnClickListener(FailedFinishClickListener(this))
    }
}
