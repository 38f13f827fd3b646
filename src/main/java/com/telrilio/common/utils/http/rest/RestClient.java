/*
 * Holds the single OkHttp client that every request shares, and hands out new request builders.
 * init must run before any request is sent, because client() returns null until then. client()
 * also loads the common params lazily, so the signed backend requests have them. Every factory
 * method except get returns a new PostRequest, so no two calls ever share one builder's params.
 */
package com.telrilio.common.utils.http.rest;

import android.content.Context;

import com.telrilio.common.utils.http.rest.request.GetRequest;
import com.telrilio.common.utils.http.rest.request.PostRequest;
import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.noah.network.api.CommonConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Where requests start. builder, request, newRequest, create, newBuilder, post and newPostRequest
 * each begin a POST, get a GET. All of them share one OkHttp client (15 s timeouts, as the app's
 * Retrofit client) made by init.
 */
public final class RestClient {

    private static Context context;
    private static OkHttpClient client;

    private RestClient() {
    }

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field does not hold on to an
        // Activity.
        context = ctx.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The shared client. As ParamsInterceptor does, the common params are read in first when they
     * are still empty.
     */
    public static OkHttpClient client() {
        // Checked on every send. Once CommonConfig.params has entries this is skipped. Before
        // init, context is null, nothing is loaded and the params stay empty.
        if (CommonConfig.params.isEmpty() && context != null) {
            CommonConfig.INSTANCE.init(context);
        }
        // Null until init has run; RequestBuilderImpl.enqueue calls newCall on this value
        // directly.
        return client;
    }

    public static RequestBuilder builder() {
        return new PostRequest();
    }

    public static RequestBuilder request() {
        return new PostRequest();
    }

    public static RequestBuilder newRequest() {
        return new PostRequest();
    }

    public static RequestBuilder create() {
        return new PostRequest();
    }

    public static RequestBuilder newBuilder() {
        return new PostRequest();
    }

    public static RequestBuilder post() {
        return new PostRequest();
    }

    public static RequestBuilder newPostRequest() {
        return new PostRequest();
    }

    public static RequestBuilder get() {
        return new GetRequest();
    }
}
