/*
 * Dialog button listener that sends the user to login through the fragment, whichever button was
 * pressed.
 */
package com.telrilio.noah.modules.main.home

import android.content.DialogInterface

internal class HomeDialogClickListener(private val fragment: HomeFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.gotoLogin()
    }
}
