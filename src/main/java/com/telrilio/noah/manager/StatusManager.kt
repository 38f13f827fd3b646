/*
 * Holds one process-wide isActive flag that only setActive can change; reset ignores its context
 * and just clears the flag.
 */
package com.telrilio.noah.manager

import android.content.Context

class StatusManager private constructor() {

    companion object {

        private const val TAG = "StatusManager"

        var isActive = false
            private set

        fun setActive(active: Boolean) {
            isActive = active
        }

        fun reset(context: Context) {
            setActive(false)
        }
    }
}
