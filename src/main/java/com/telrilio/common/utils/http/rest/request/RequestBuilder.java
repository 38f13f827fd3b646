/*
 * The fluent API callers use to describe a request before sending it with a callback. Each setter
 * returns the same builder, and nothing is sent until callback, execute or enqueue is called.
 */
package com.telrilio.common.utils.http.rest.request;

import com.telrilio.common.utils.http.rest.callback.CallBack;

import java.io.File;
import java.util.Map;

/**
 * One request being put together: its URL, its params (a null value is left out) and files, and
 * its timeouts. callback, execute and enqueue each send it; the answer reaches the callback on the
 * main thread.
 */
public interface RequestBuilder {

    /**
     * Either relative or absolute; it is resolved against the current host only when the request
     * is sent.
     */
    RequestBuilder url(String url);

    /**
     * param, params and addParam all behave the same: a null value is skipped, and a repeated name
     * replaces the earlier value.
     */
    RequestBuilder param(String name, Object value);

    RequestBuilder params(String name, Object value);

    RequestBuilder addParam(String name, Object value);

    /**
     * Adds each entry in the map's iteration order; the map must not be null.
     */
    RequestBuilder addParams(Map<String, ?> params);

    /**
     * Stored as an ordinary param. In a POST it makes the whole body multipart, while a GET puts
     * the file's path text in the query.
     */
    RequestBuilder addFile(String name, File file);

    /** In milliseconds, for this request only. */
    RequestBuilder connectTimeout(long millis);

    /**
     * A value of zero or less leaves the shared client's 15 s read timeout in place.
     */
    RequestBuilder readTimeout(long millis);

    RequestBuilder writeTimeout(long millis);

    <C extends CallBack<?>> void callback(C callback);

    <C extends CallBack<?>> void execute(C callback);

    <C extends CallBack<?>> void enqueue(C callback);
}
