/*
 * Listener helpers for views. clickWithTrigger stores a per-view minimum interval in a view tag.
 * Each click compares the current time with the last click time, also kept as a tag, and drops
 * clicks that come too soon.
 */
package com.telrilio.noah.extend

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

// View tag keys holding the click throttle state
private const val clickInterval = 573408000
private const val lastClickTime = 705859200

fun <T : View> T.click(block: (T) -> Unit) {
  setOnClickListener(object : View.OnClickListener {
    override fun onClick(v: View?) {
      block(v as T)
    }
  })
}

fun <T : View> T.clickWithTrigger(triggerDelay: Long = 600, block: (T) -> Unit) {
  setClickInterval(this, triggerDelay)
  setOnClickListener(object : View.OnClickListener {
    override fun onClick(v: View?) {
      if (shouldTriggerClick(this@clickWithTrigger)) block(v as T)
    }
  })
}

/**
 * Falls back to 600 ms when no interval was stored.
 */
private fun <T : View> getClickInterval(view: T): Long = if (view.getTag(clickInterval) != null) view.getTag(
  clickInterval
) as Long else 600

private fun <T : View> setClickInterval(view: T, interval: Long) {
  view.setTag(clickInterval, interval)
}

/**
 * The -1 default lets the first click through, since the current epoch time is far larger than any
 * interval.
 */
private fun <T : View> getLastClickTime(view: T): Long = if (view.getTag(lastClickTime) != null) view.getTag(
  lastClickTime
) as Long else -1

private fun <T : View> setLastClickTime(view: T, time: Long) {
  view.setTag(lastClickTime, time)
}

/**
 * The last time is updated on every click, even dropped ones, so steady tapping keeps the window
 * shut. With 600 ms, taps at 0, 400 and 800 ms fire only at 0.
 */
private fun <T : View> shouldTriggerClick(view: T): Boolean {
  val current = System.currentTimeMillis()
  val invoke =
    current - getLastClickTime(view) >= getClickInterval(view)
  setLastClickTime(view, current)
  return invoke
}

fun <T : EditText> T.addInputWatcher(block: (String) -> Unit) {
  addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      // Passes the full current text after each change.
      block(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  })
}
