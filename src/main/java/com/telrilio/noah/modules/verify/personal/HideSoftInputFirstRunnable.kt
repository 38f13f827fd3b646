/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run call.
 */
package com.telrilio.noah.modules.verify.personal

internal class HideSoftInputFirstRunnable(
    private val action: () -> Unit
) : Runnable {
    override fun run() {
        action.invoke()
    }
}
