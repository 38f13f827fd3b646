/*
 * Parses the success body as plain UTF-8 text. It also stores that text on the HttpResponse, so
 * onSuccess receives exactly what the server sent.
 */
package com.telrilio.common.utils.http.rest.callback;

import android.content.Context;

import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.common.utils.http.rest.response.HttpResponse;

import java.nio.charset.StandardCharsets;

/**
 * Hands the body to onSuccess as it came, as UTF-8 text; no envelope is read.
 */
public abstract class RestCallback extends HttpCallback<String> {

    public RestCallback(Context context) {
        super(context);
    }

    @Override
    public String parse(RequestBuilder builder, HttpResponse response) {
        // Always decoded as UTF-8, whatever charset the response declares; an empty body gives "".
        String body = new String(response.getBytes(), StandardCharsets.UTF_8);
        // Keeps the decoded text on the response object as well as returning it.
        response.setContent(body);
        return body;
    }
}
