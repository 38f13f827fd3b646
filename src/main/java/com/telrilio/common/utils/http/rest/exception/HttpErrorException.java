/*
 * Lets a parse method turn a successful HTTP answer into a failure. RequestBuilderImpl catches it
 * on the worker thread and delivers getError() through handleError and onError.
 */
package com.telrilio.common.utils.http.rest.exception;

import com.telrilio.common.utils.http.rest.HttpError;

/**
 * Thrown from CallBack.parse when the answer is a failure; its error goes to the callback's
 * onError instead of onSuccess.
 */
public class HttpErrorException extends RuntimeException {

    /**
     * Must be set before the exception is thrown; when unset, handleError and onError receive
     * null.
     */
    private HttpError error;

    public HttpError getError() {
        return error;
    }

    public void setError(HttpError error) {
        this.error = error;
    }
}
