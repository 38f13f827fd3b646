/*
 * Handler base that passes messages on to handleMessage(msg, what) only while its weakly held
 * activity or fragment is still usable. The no-argument Handler constructor binds it to the looper
 * of the creating thread. Each public constructor sets one weak reference; the referenced activity
 * or fragment can be collected without being kept alive by pending messages.
 */
package com.telrilio.noah.base

import android.app.Activity
import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

abstract class BaseHandler private constructor() : Handler() {

    /**
     * 当Activity被gc时，消息处理将不在做操作的标记（不是所有的此类对象都需要写此参数，只有在消息中引用了对象）
     */
    val msgActivityGone = -1

    /**
     * 当Fragment与Activity解绑时，消息处理将不在做操作的标记（不是所有的此类对象都需要写此参数，只有在消息中引用了对象）
     */
    val msgFragmentGone = -2

    var activityWeakReference: WeakReference<Activity>? = null

    var fragmentWeakReference: WeakReference<Fragment>? = null

    constructor(activity: Activity) : this() {
        activityWeakReference = WeakReference(activity)
    }

    constructor(fragment: Fragment) : this() {
        fragmentWeakReference = WeakReference(fragment)
    }

    /**
     * For example, a message with what -1 sent to an activity-bound handler is not handled, and
     * every pending message and callback is removed.
     */
    override fun handleMessage(msg: Message) {

        if (null != activityWeakReference) {
            activityWeakReference?.get()?.apply {
                if (!isFinishing && msg.what != msgActivityGone) {
                    handleMessage(msg, msg.what)
                    return
                }
            }

            // Reached when the activity is collected, is finishing, or the message carries the
            // gone marker; a null token clears everything queued.
            removeCallbacksAndMessages(null)
        } else if (null != fragmentWeakReference) {
            fragmentWeakReference?.get()?.apply {
                if (!isRemoving && msg.what != msgFragmentGone) {
                    handleMessage(msg, msg.what)
                    return
                }
            }

            // The same applies to a fragment that is collected or removing, or to a message marked
            // msgFragmentGone.
            removeCallbacksAndMessages(null)
        } else {
            // With neither reference set, every message is handled.
            handleMessage(msg, msg.what)
        }
    }

    abstract fun handleMessage(msg: Message, what: Int)
}
