/*
 * Implements a countdown button for SMS codes: a text label stacked over a small spinner, styled
 * from XML attributes. startCountDown stores a start time and a duration in seconds for each code
 * type in SharedPreferences. It then runs a CountDownTimer that keeps the view disabled and shows
 * the seconds left through a format string. Because the record persists, an observer on the
 * enclosing fragment or activity lifecycle rebuilds the countdown from it on resume. reset clears
 * the record and restores the idle look. setEnabled picks the colors and background from both the
 * enabled flag and isCounting.
 */
package com.telrilio.noah.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.telrilio.noah.R
import com.telrilio.noah.manager.AppGlobalStatusManager
import java.util.concurrent.TimeUnit

/**
 *    Desc: 验证码按钮
 */
class SmsCodeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var countDownTimer: CountDownTimer? = null

    private var isCounting = false

    /**
     * SharedPreferences file holding, per code type, the start time under the code type key and
     * the duration in seconds under the code type plus _remainTime.
     */
    private val prefsName = "code_time_record"

    /**
     * Treated as dp: init converts it to pixels when no padding attribute is set, so at density 3
     * it becomes 9 px.
     */
    private var padding = 3

    private var idleText: String? = ""

    private var countdownFormat: String? = ""

    private var enabledTextColor: Int = Color.RED

    private var disabledTextColor: Int = Color.LTGRAY

    private var enabledBackground: Drawable? = null

    private var disabledBackground: Drawable? = null

    private var textSize = 12

    /**
     * 1000 ms, so the timer ticks once a second.
     */
    private var tickInterval = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)

    private var progressBar: ProgressBar? = null

    private var textView: TextView? = null

    /**
     * Kept so that attaching and detaching can add and remove this observer again.
     */
    private var registeredLifecycle: Lifecycle? = null

    init {

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SmsCodeButton)

        padding = attributes.getDimensionPixelSize(
            R.styleable.SmsCodeButton_code_button_inner_padding,
            (padding * resources.displayMetrics.density + 0.5f).toInt()
        )
        idleText = attributes.getString(R.styleable.SmsCodeButton_code_button_idle_text)
        countdownFormat =
            attributes.getString(R.styleable.SmsCodeButton_code_button_countdown_format)
        enabledTextColor = attributes.getColor(
            R.styleable.SmsCodeButton_code_button_enabled_text_color,
            enabledTextColor
        )
        disabledTextColor = attributes.getColor(
            R.styleable.SmsCodeButton_code_button_disabled_text_color,
            disabledTextColor
        )
        textSize = attributes.getDimensionPixelSize(
            R.styleable.SmsCodeButton_code_button_text_size,
            textSize
        )
        enabledBackground =
            attributes.getDrawable(R.styleable.SmsCodeButton_code_button_enabled_background)
        disabledBackground =
            attributes.getDrawable(R.styleable.SmsCodeButton_code_button_disabled_background)
        attributes.recycle()


        setPadding(padding, padding, padding, padding)

        progressBar = ProgressBar(
            context,
            null,
            android.R.attr.progressBarStyleSmall
        )
            .apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                setPadding(padding, padding, padding, padding)
                visibility = View.INVISIBLE
            }

        textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            text = idleText
            setTextColor(enabledTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            setPadding(padding * 2, padding, padding * 2, padding)
            background = enabledBackground
            visibility = View.VISIBLE
        }

        // textView is added last, so it draws above the spinner that fills the same space.
        this.addView(progressBar)
        this.addView(textView)

        // Goes through the setEnabled override, which dereferences textView, so it must come after
        // the views are created.
        this.isEnabled = true

        registerLifecycle(context)
    }

    private fun registerLifecycle(context: Context) {
        // Prefers a fragment whose view tree holds this view by id, so the restore follows that
        // fragment; with no match it falls back to the context's own lifecycle.
        if (context is AppCompatActivity) {
            context.supportFragmentManager.fragments.forEach {
                val view = it.view
                if (view != null) {
                    if (view.findViewById<View>(this.id) === this) {
                        registeredLifecycle = it.lifecycle
                        it.lifecycle.addObserver(this)
                        return
                    }
                }
            }
        }
        // A context that is neither kind leaves registeredLifecycle null, so onResume never runs.
        if (context is LifecycleOwner) {
            val lifecycle = context.lifecycle
            registeredLifecycle = lifecycle
            lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Example: 60 s saved and started 45 s ago leaves 15000 ms and restarts the timer; started
        // 70 s ago gives -2, so reset clears the record; with no record nothing changes.
        val codeType = AppGlobalStatusManager.smsCurrentCodeType
        startCountDown(codeType, getSavedRemainTime(codeType), false) {
            reset(codeType)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Only cancels the timer; isCounting, the enabled state and the stored record stay as they
        // are.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding an observer to a lifecycle that is already resumed replays events up to
        // ON_RESUME, so reattaching restores the countdown.
        registeredLifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the timer and stops observing; the stored record stays, so the next resume picks
        // the countdown up again.
        registeredLifecycle?.removeObserver(this)
        onDestroy()
    }

    fun reset(codeType: String) {
        // isCounting is cleared before isEnabled so that the setEnabled override applies the
        // enabled look.
        isCounting = false
        isEnabled = true
        progressBar!!.visibility = INVISIBLE
        textView!!.visibility = VISIBLE
        clearRecord(codeType)
        onDestroy()
    }

    fun startCountDown(
        codeType: String,
        remainTime: Int,
        recordStart: Boolean = true,
        onFinished: () -> Unit
    ) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }

        // onResume passes false so the originally stored start time stays the reference.
        if (recordStart) {
            saveStartTime(codeType, remainTime)
        }

        // A positive value is milliseconds left, -1 means no start is recorded and nothing
        // happens, and -2 means the time has already run out.
        val remainingTime = getRemainingMillis(codeType, remainTime)

        if (remainingTime > 0) {
            countDownTimer = object : CountDownTimer(remainingTime, tickInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    isEnabled = false
                    isCounting = true
                    // Truncates, so 59800 ms left shows as 59.
                    val time = TimeUnit.SECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS)
                    // countdownFormat needs one string placeholder; if the attribute is absent it
                    // is null and the !! throws on the first tick.
                    textView!!.text = String.format(countdownFormat!!, time.toString())
                }

                override fun onFinish() {
                    // Only restores the idle text; leaving the counting state and re-enabling are
                    // up to onFinished, which onResume does through reset.
                    textView!!.text = idleText
                    onFinished()
                }

            }.also { it.start() }

            progressBar!!.visibility = INVISIBLE
            textView!!.visibility = VISIBLE
            isEnabled = false

        } else if (remainingTime == -2L) {
            // The time has already expired, so the callback runs synchronously and no timer is
            // started.
            onFinished()
        }
    }

    private fun getRemainingMillis(codeType: String, remainTime: Int): Long {
        val startTime = getStartTime(codeType)
        val now = System.currentTimeMillis()

        if (startTime == 0L) {
            return -1
        }

        val passed = now - startTime
        // remainTime is in seconds: 60 gives 60000 ms, and if 12000 ms have passed, 48000 is
        // returned.
        val totalTime = (remainTime * 1000).toLong()


        return if (passed < totalTime) {
            // 限制时间还未过
            totalTime - passed
        } else {
            // 限制时间已过
            -2
        }
    }

    private fun saveStartTime(codeType: String, remainTime: Int) {
        // apply writes to disk later but updates the in-memory values at once, so the
        // getRemainingMillis call right after already sees this start.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putLong(codeType, System.currentTimeMillis())
            .putInt("${codeType}_remainTime", remainTime)
            .apply()
    }

    private fun getStartTime(codeType: String): Long {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getLong(codeType, 0L)
    }

    private fun getSavedRemainTime(codeType: String): Int {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getInt("${codeType}_remainTime", 0)
    }

    private fun clearRecord(codeType: String) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .remove(codeType)
            .apply()
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .remove("${codeType}_remainTime")
            .apply()
    }


    /**
     * Swaps the label for the spinner without changing the enabled state; startCountDown and reset
     * swap them back.
     */
    fun showProgress() {
        progressBar!!.visibility = VISIBLE
        textView!!.visibility = INVISIBLE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // While counting, the disabled look stays even if enabled is true.
        if (enabled && !isCounting) {
            textView!!.setTextColor(enabledTextColor)
            textView!!.background = enabledBackground
        } else {
            textView!!.setTextColor(disabledTextColor)
            textView!!.background = disabledBackground
        }
    }


}
