/*
 * Dialog button listener that asks the fragment's presenter to reload the account with true,
 * whichever button was pressed.
 */
package com.telrilio.noah.modules.main.home

import android.content.DialogInterface

internal class ConfirmClickListener(private val fragment: HomeFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.presenter.loadAccount(true)
    }
}
