/*
 * Carries one failed request's code, message and body from RequestBuilderImpl to the callbacks'
 * handleError and onError. RequestBuilderImpl creates it with makeError and then fills every field
 * through the setters before posting it to the main thread.
 */
package com.telrilio.common.utils.http.rest;

import com.telrilio.common.utils.http.rest.request.RequestBuilder;

/**
 * A failed request as the callbacks see it: the server's status code (the HTTP code when the
 * server answered with an HTTP error, -1 when no usable answer came), its message and the body.
 */
public class HttpError {

    /**
     * Besides real HTTP status codes, -1 also marks a body that could not be read and a body that
     * parse could not handle.
     */
    private int code;
    private String message;
    /**
     * The raw response text for HTTP errors and parse failures; null when the network call itself
     * failed.
     */
    private String body;

    /**
     * An empty error for the request builder made; the caller fills in code, message and body.
     */
    public static HttpError makeError(RequestBuilder builder) {
        return new HttpError();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
