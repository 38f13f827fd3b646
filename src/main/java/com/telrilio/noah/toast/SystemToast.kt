/*
 * Builds a toast with a custom layout and shows it through one app-wide queue that displays a
 * single toast at a time. show() inflates the layout and hands SystemTN a copy, so the caller's
 * instance can keep changing. SystemTN is a Handler. It shows the head of the queue with display()
 * and posts one delayed message per shown toast. When that message arrives, the toast is removed,
 * cancelled and the next one shown. Priority decides whether a newer or second toast cuts the head
 * short. Below Android O, each platform Toast's internal handler is wrapped so that exceptions in
 * its messages are caught.
 */
package com.telrilio.noah.toast

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.telrilio.noah.R
import java.util.LinkedList

class SystemToast(context: Context) : IToast, Cloneable {
    private var context: Context = context
    private var contentView: View? = null
    private var toast: Toast? = null
    private var duration = 0
    private var gravity = 0
    private var xOffset = 0
    /**
     * Vertical offset in pixels, passed to Toast.setGravity in display() together with the
     * bottom-centre gravity set in init.
     */
    private var yOffset = 180
    /**
     * Compared inside SystemTN to let one queued toast end or skip another; copy() carries the
     * value over.
     */
    private var priority = 0
    private var windowAnimations = 0
    private val layoutResId = R.layout.layout_toast
    private val textViewResId = R.id.tv_toast_msg

    init {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        xOffset = 0
        windowAnimations = android.R.style.Animation_Toast
    }

    /**
     * Returns copy() rather than a plain shallow clone, so the result gets its own inflated view.
     */
    public override fun clone(): Any {
        return (copy())
    }

    override fun setText2(msg: CharSequence): IToast {
        // getTextView inflates the content view on first use, so text can be set before show().
        getTextView().text = msg.toString()
        return this
    }

    override fun setDuration(duration: Int): IToast {
        this.duration = duration
        return this
    }

    override fun show() {
        ensureContentView()
        // A copy is queued, not this instance, so later setText2 or setDuration calls only affect
        // later shows.
        SystemTN.getOrCreateInstance().enqueue(this)
    }

    /**
     * 复制当前Toast
     *
     * @return old Toast 所有引用, new Toast 所有值 相等
     */
    fun copy(): SystemToast {
        var toast: SystemToast
        try {
            // super.clone() copies fields shallowly, so the copy gets its own contentView holding
            // the current text; changing the text later does not change queued copies.
            toast = super.clone() as SystemToast
            // 重新赋值引用
            toast.context = context
            // Clearing the shared reference makes the following setText2 inflate a fresh view for
            // the copy, filled with this toast's current text.
            toast.contentView = null
            toast.setText2(getTextView().text)
            toast.duration = duration
            toast.gravity = gravity
            toast.xOffset = xOffset
            toast.yOffset = yOffset
            toast.windowAnimations = windowAnimations
            toast.priority = priority
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            // If cloning fails, the queue receives this same instance, so later edits would reach
            // the queued toast.
            toast = this
        }
        return toast
    }

    private fun ensureContentView(): View {
        if (contentView == null) {
            contentView = View.inflate(context, layoutResId, null)
        }
        return contentView!!
    }

    private fun getTextView(): TextView {
        return ensureContentView().findViewById(textViewResId)
    }

    /**
     * 实际展示 Toast
     */
    fun display() {
        // show() and copy() both inflate the view before a toast reaches the queue, so queued
        // toasts pass this check.
        if (contentView == null) {
            return
        }
        // A new platform Toast is created for each display, and the reference is kept so cancel()
        // can hide it.
        toast = Toast(context)
        toast?.setView(contentView)
        toast?.setGravity(gravity, xOffset, yOffset)
        toast?.setDuration(duration)
        setWindowAnimations(toast, windowAnimations)
        replaceHandler(toast)
        toast?.show()
    }

    /**
     * 取消 Toast
     */
    fun cancel() {
        if (toast != null) {
            toast?.cancel()
            toast = null
        }
    }

    /**
     * 设置  Toast  windowAnimations 属性设置showAnim、hideAnim
     *
     * @param toast             Toast
     * @param windowAnimations  windowAnimations
     */
    private fun setWindowAnimations(toast: Toast?, windowAnimations: Int) {
        if (toast == null) {
            return
        }
        try {
            // Reaches the toast's private TN object and its window layout params by reflection; if
            // either field is missing, the exception is printed and the default animation stays.
            val mTN = Toast::class.java.getDeclaredField("mTN")
            mTN.isAccessible = true
            val mParams = mTN.type.getDeclaredField("mParams")
            mParams.isAccessible = true
            val tn = mTN[toast]
            val params = mParams[tn] as WindowManager.LayoutParams
            //设置 tn.showAnim hideAnim = windowAnimations
            params.windowAnimations = windowAnimations
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 修改 Toast 处理器
     *
     * @param toast toast
     */
    private fun replaceHandler(toast: Toast?) {
        // Only runs below Android O (API 26); on newer versions the toast's handler is left
        // unchanged.
        if (toast == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        try {
            val mTN = Toast::class.java.getDeclaredField("mTN")
            mTN.isAccessible = true
            val mHandler = mTN.type.getDeclaredField("mHandler")
            mHandler.isAccessible = true
            val tn = mTN[toast]
            // Replaces TN's handler with a wrapper around the original, so messages still reach it
            // but an exception while dispatching is caught.
            mHandler[tn] = SafelyHandlerWrapper(mHandler[tn] as Handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示时长（毫秒）
     */
    private fun getDurationMillis(): Long {
        // Toast.LENGTH_SHORT (0) gives 2000 ms and LENGTH_LONG (1) gives 3500 ms; any other value
        // also gives 2000 ms.
        if (duration == 0) {
            return 2000L
        }
        if (duration == 1) {
            return 3500L
        }
        return 2000L
    }

    override fun toString(): String {
        // Reading the text inflates the view if none exists yet.
        return "SystemToast[@${hashCode()}](text=${getTextView().text}, priority=$priority)"
    }

    /**
     * Uses the no-argument Handler constructor, so it must be created on a thread that has a
     * Looper.
     */
    class SafelyHandlerWrapper(impl: Handler) : Handler() {
        private val delegate = impl
        override fun dispatchMessage(msg: Message) {
            // catch the error
            try {
                // Exceptions are swallowed without logging, so a failing message is simply
                // dropped.
                delegate.dispatchMessage(msg)
            } catch (e: Exception) {
            }
        }

        override fun handleMessage(msg: Message) {
            //need to delegate the other callbacks to the real instance
            delegate.handleMessage(msg)
        }
    }

    /**
     * As a no-argument Handler, the singleton binds to the Looper of the thread that first calls
     * getOrCreateInstance, and its messages are handled there.
     */
    internal class SystemTN private constructor() : Handler() {
        /**
         * Message code meaning "dismiss the toast in obj"; scheduleToast removes older ones, so at
         * most one is pending.
         */
        private val what = 2
        private val toastQueue = LinkedList<SystemToast>()

        companion object {
            @Volatile
            private var instance: SystemTN? = null

            fun getOrCreateInstance(): SystemTN {
                // Double-checked locking: the @Volatile field lets the unsynchronized first check
                // see a fully built instance.
                if (instance == null) {
                    synchronized(this) {
                        if (instance == null) {
                            instance = SystemTN()
                        }
                    }
                }
                return instance!!
            }
        }

        override fun handleMessage(msg: Message) {
            // Arrives when a shown toast's time is up, or at once when a higher-priority toast
            // forces the head out.
            if (msg.what == what && msg.obj != null && msg.obj is SystemToast) {
                val toast = msg.obj as SystemToast
                // 强行把这个 Toast 从队列里移除
                toastQueue.remove(toast)
                toast.cancel()
                showNext()
            }
        }

        fun enqueue(toast: SystemToast) {
            addToQueue(toast.copy())
        }

        private fun addToQueue(toast: SystemToast) {
            // With an empty queue the new toast is shown at once; otherwise it waits unless its
            // priority is above the head's.
            if (hasQueuedToasts()) {
                toastQueue.add(toast)
                val firstToast = toastQueue.peek()
                if (firstToast == null) {
                    toastQueue.poll()
                    showNext()
                } else if (toast.priority > firstToast.priority) {
                    // Zero delay ends the head now. For example, with queue [A p0, B p1],
                    // handleMessage removes and cancels A, then showNext shows B.
                    scheduleToast(firstToast, 0)
                }
            } else {
                toastQueue.add(toast)
                showNext()
            }
        }

        private fun hasQueuedToasts(): Boolean {
            return !toastQueue.isEmpty()
        }

        private fun showNext() {
            if (toastQueue.isEmpty()) {
                return
            }
            // This toast does not immediately hide itself.
            // We need to wait until it is actually shown, and then to let it hide itself
            // by cancel(), which will bring on showNext() to be called again.
            val toast = toastQueue.peek()
            if (toast == null) {
                toastQueue.poll()
                showNext()
                return
            }
            // With head A (priority 0) and second B (priority 1), A is polled without being shown,
            // and the check repeats with B as the head.
            if (toastQueue.size > 1) {
                // check if we need to show any others based on higher priority
                val secondToast = toastQueue[1]
                if (secondToast.priority > toast.priority) {
                    toastQueue.poll()
                    showNext()
                } else {
                    showToast(toast)
                }
            } else {
                showToast(toast)
            }
        }

        private fun showToast(toast: SystemToast) {
            toast.display()
            // The dismissal is posted after the toast's own duration; it ends the toast's turn and
            // moves the queue on.
            scheduleToast(toast, toast.getDurationMillis())
        }

        private fun scheduleToast(toast: SystemToast, delay: Long) {
            // Removing earlier dismissal messages leaves only one toast timed at a time; any
            // pending dismissal is replaced by this one.
            removeMessages(what)
            sendMessageDelayed(obtainMessage(what, toast), delay)
        }

    }
}
