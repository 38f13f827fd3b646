/*
 * Declares the contract between screens and presenters. IView lists the loading, toast and prompt
 * operations a screen offers. IPresenter is a lifecycle observer whose annotations mark which
 * events each callback is meant for.
 */
package com.telrilio.noah.base

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

interface BaseContract {

    /**
     * promptDialogWithDefaults relies on promptDialog's default, so it shows the dialog with a
     * cancel button.
     */
    interface IView {

        /**
         * 显示对话框
         */
        fun showLoading(content: String)

        /**
         * 关闭对话框
         */
        fun hideLoading()

        /**
         * 显示消息
         */
        fun toastSuccess(content: String)

        /**
         * 显示失败消息
         */
        fun toastFail(message: String)

        /**
         * 显示错误消息
         */
        fun toastError(e: Throwable)

        /**
         * 显示提示框
         */
        fun promptDialog(message: String, showCancel: Boolean = true): Dialog?

        /**
         * 显示提示框(默认按钮)
         */
        fun promptDialogWithDefaults(message: String): Dialog? = promptDialog(message)
    }

    interface IPresenter<T : IView> : LifecycleObserver {

        /**
         * ON_ANY marks this for every event, including the create and destroy events that also
         * have their own callbacks.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onLifecycleChanged(owner: LifecycleOwner, event: Lifecycle.Event)

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(owner: LifecycleOwner)

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner)
    }
}
