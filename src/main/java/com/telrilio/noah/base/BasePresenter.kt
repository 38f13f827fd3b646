/*
 * Base presenter that holds the screen it was built for together with its view; the constructor
 * used sets either the activity or the fragment. setLifecycleOwner stores the owner given by the
 * fragment. Of the lifecycle callbacks, only onDestroy does work, dropping the view reference.
 */
package com.telrilio.noah.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.components.support.RxFragment

open class BasePresenter<T : BaseContract.IView> : BaseContract.IPresenter<T> {

    @JvmField
    protected var activity: RxAppCompatActivity? = null

    @JvmField
    protected var fragment: RxFragment? = null

    @JvmField
    protected var view: T? = null

    /**
     * Read-only aliases of the same fields that the get methods return.
     */
    protected val mActivity get() = activity
    protected val mFragment get() = fragment
    protected val mView get() = view

    private var lifecycleOwner: LifecycleOwner? = null

    protected fun getActivity(): RxAppCompatActivity? {
        return activity
    }

    protected fun getFragment(): RxFragment? {
        return fragment
    }

    protected fun getView(): T? {
        return view
    }

    constructor(activity: RxAppCompatActivity, view: T) {
        this.activity = activity
        this.view = view
    }

    constructor(fragment: RxFragment, view: T) {
        this.fragment = fragment
        this.view = view
    }

    open fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun onLifecycleChanged(owner: LifecycleOwner, event: Lifecycle.Event) {

    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // After this, view and mView return null, so later view calls must handle null.
        if (null != view) {
            view = null
        }
    }
}
