/*
 * Lets callers handle an Observable through a small builder. execute fills an ExecuteCallback from
 * the block, subscribes on IO threads and delivers on the main thread. The subscription is
 * disposed when the lifecycle owner reaches the matching end event. The second function exposes
 * the same call to Java.
 */
package com.telrilio.noah.network.util

import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * What a caller of execute handles: the result, and the error.
 */
class ExecuteCallback<T> {
    /**
     * Both default to doing nothing, so a result or an error without a handler is dropped.
     */
    internal var next: (T) -> Unit = {}
    internal var error: (Throwable) -> Unit = {}

    fun onNext(block: (T) -> Unit) {
        next = block
    }

    fun onError(block: (Throwable) -> Unit) {
        error = block
    }
}

/**
 * Runs the request on the IO threads and hands its result or error to the callback on the main
 * thread, until the owner (an RxAppCompatActivity or RxFragment) ends.
 */
fun <T> Observable<T>.execute(owner: LifecycleProvider<*>, block: ExecuteCallback<T>.() -> Unit) {
    val callback = ExecuteCallback<T>().apply(block)
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(owner.bindToLifecycle<T>())
        .subscribe({ callback.next(it) }, { callback.error(it) })
}

/**
 * The extension and this function would compile to the same JVM signature, so the JVM name is
 * changed to keep them apart.
 */
@JvmName("executeObservable")
fun <T> execute(observable: Observable<T>, owner: LifecycleProvider<*>, block: ExecuteCallback<T>.() -> Unit) =
    observable.execute(owner, block)
