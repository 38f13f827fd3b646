/*
 * The contract RequestBuilderImpl drives. parse turns the success body into T, and its result, or
 * a thrown HttpErrorException, decides whether onSuccess or onError is posted afterwards.
 */
package com.telrilio.common.utils.http.rest.callback;

import com.telrilio.common.utils.http.rest.HttpError;
import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.common.utils.http.rest.response.HttpResponse;

/**
 * What a request reports to. parse runs on the client's worker thread; onSuccess and onError run
 * on the main thread.
 */
public interface CallBack<T> {

    /**
     * Only called for 2xx answers. Throwing HttpErrorException sends its error; any other runtime
     * exception becomes code -1 with the raw body.
     */
    T parse(RequestBuilder builder, HttpResponse response);

    void onSuccess(T result);

    void onError(HttpError error);
}
