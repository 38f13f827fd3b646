/*
 * Guards actions that need an id: each check shows a toast with a string resource when the id is
 * null or empty, and otherwise runs the block at once on the caller's thread.
 */
package com.telrilio.noah.manager

import android.app.Activity
import android.content.Context
import com.telrilio.noah.R
import com.telrilio.noah.toast.CToast

object ApplyManager {

    fun checkApplyId(activity: Activity, applyId: String?, block: () -> Unit) {
        if (applyId.isNullOrEmpty()) {
            CToast.show(activity,
                activity.getString(R.string.get_apply_id_null))
        } else {
            block()
        }
    }

    /**
     * Takes any Context rather than an Activity, so it works outside screens.
     */
    fun checkRepayId(context: Context, repayId: String?,block: () -> Unit){
        if (repayId.isNullOrEmpty()) {
            CToast.show(context,
                context.getString(R.string.get_repay_id_null))
        } else {
            block()
        }
    }

}
