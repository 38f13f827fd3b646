/*
 * Chainable toast contract: both setters return the toast, so calls can be chained before show.
 */
package com.telrilio.noah.toast

/**
 * Toast 的公共接口(SystemToast 实现)
 */
interface IToast {

    fun setText2(msg: CharSequence): IToast

    fun setDuration(duration: Int): IToast

    fun show()
}
