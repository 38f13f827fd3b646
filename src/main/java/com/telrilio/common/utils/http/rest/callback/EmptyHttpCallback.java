/*
 * A fire-and-forget callback for requests whose answer nobody needs. It skips parsing and ignores
 * both outcomes.
 */
package com.telrilio.common.utils.http.rest.callback;

import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.common.utils.http.rest.response.HttpResponse;

/**
 * For a request whose outcome nobody reads: the body is not parsed, success and failure are
 * dropped.
 */
public class EmptyHttpCallback extends HttpCallback<Object> {

    @Override
    public Object parse(RequestBuilder builder, HttpResponse response) {
        // Never reads the bytes, so onSuccess always gets null. Errors still pass through
        // handleError and onError into HttpCallback's empty onFailed.
        return null;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
