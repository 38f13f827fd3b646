/*
 * Lists what a screen offers for reporting state; loading and errors default to dialog form, and
 * errors default to type 0.
 */
package com.telrilio.common.mvp.base

import android.content.Context

/**
 * MVP 中 View 层的基础接口：加载、错误、空数据与提示
 */
interface BaseView {
    val context: Context

    fun showLoading(message: String?, dialog: Boolean = true)

    fun dismissLoading(dialog: Boolean)

    fun showError(message: String?, dialog: Boolean = true, errorType: Int = 0)

    fun showEmpty(message: String?)

    fun showToast(message: String?, short: Boolean, code: Int)
}
