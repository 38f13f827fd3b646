/*
 * Both overloads end in one short toast built on the application context; the resource form looks
 * up its text first and then uses the text form.
 */
package com.telrilio.noah.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * The app's short toast, for a text or a string resource.
 */
object CToast {

    fun show(context: Context, text: String?) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, @StringRes resId: Int) {
        show(context, context.getString(resId))
    }
}
