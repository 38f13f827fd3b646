/*
 * Fills the two text views from the inherited user when the screen is created. With no user both
 * stay blank, and the ID number comes from the user's masking getter rather than a raw field.
 */
package com.telrilio.noah.modules.account.verify

import android.os.Bundle
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

/**
 * The verified user's identity as stored: name and ID number (masked).
 */
class AccountVerifyInfoActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_verify_info)
        findViewById<TextView>(R.id.verifyName).text = user?.userName
        findViewById<TextView>(R.id.verifyIdNumber).text = user?.getDesensitizationIdNumber()
    }
}
