/*
 * Adds nothing to RestCallback, so subclasses only supply onSuccess (and onFailed if needed) and
 * receive the body as text.
 */
package com.telrilio.common.utils.http.rest.callback;

import android.content.Context;

/**
 * The body as text, the same as RestCallback.
 */
public abstract class StringCallback extends RestCallback {

    public StringCallback(Context context) {
        super(context);
    }
}
