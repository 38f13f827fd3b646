/*
 * Gives callbacks an error path in two steps and an optional Context. RequestBuilderImpl calls
 * handleError first, on the main thread, and falls through to onError only when it returns false.
 * By default onError passes the error on to onFailed, so a subclass usually overrides onFailed.
 */
package com.telrilio.common.utils.http.rest.callback;

import android.content.Context;

import com.telrilio.common.utils.http.rest.HttpError;

/**
 * The base of the app's callbacks. A failure goes first to handleError; only when that returns
 * false does it reach onError, which by default hands it on to onFailed.
 */
public abstract class HttpCallback<T> implements CallBack<T> {

    /**
     * Null when the no-argument constructor is used.
     */
    private Context context;

    public HttpCallback() {
    }

    public HttpCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns true when the failure has been dealt with here, so onError is not called. Nothing
     * is handled at this level.
     */
    public boolean handleError(HttpError error) {
        // Override and return true to consume an error before onError, and so before onFailed,
        // sees it.
        return false;
    }

    @Override
    public void onError(HttpError error) {
        // A subclass that overrides onError without calling super skips onFailed.
        onFailed(error);
    }

    public void onFailed(HttpError error) {
    }
}
