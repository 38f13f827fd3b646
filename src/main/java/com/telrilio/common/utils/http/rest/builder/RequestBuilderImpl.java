/*
 * Collects a request's URL, params and timeouts, and sends it asynchronously when enqueue (or
 * callback or execute) is called. enqueue resolves the URL against the current host and decides
 * whether it is a backend request. It then lets the GET or POST subclass build the OkHttp request
 * and queues it on the shared client. On OkHttp's worker thread the body is read in full and
 * parsed. The result or the error is then posted through one lazily made main-thread Handler. Only
 * enqueue reads the builder's fields, so every setter must be called before it.
 */
package com.telrilio.common.utils.http.rest.builder;

import android.os.Handler;
import android.os.Looper;

import com.telrilio.common.utils.http.rest.HttpError;
import com.telrilio.common.utils.http.rest.RestClient;
import com.telrilio.common.utils.http.rest.callback.CallBack;
import com.telrilio.common.utils.http.rest.callback.HttpCallback;
import com.telrilio.common.utils.http.rest.exception.HttpErrorException;
import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.common.utils.http.rest.response.HttpResponse;
import com.telrilio.noah.extend.StringUtilKt;
import com.telrilio.noah.network.api.CommonConfig;
import com.telrilio.noah.network.api.HostUrl;
import com.telrilio.noah.utils.SignUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps what the caller gives and sends it with RestClient's OkHttp client.
 * <p>
 * The URL goes to the same backend as the app's Retrofit client: a relative path resolves against
 * HostUrl.currentHost, and an absolute URL under the fixed API root "/loan-web/api/" (ApiUrls)
 * is moved onto HostUrl.currentHost with the rest of its path. Requests to that host carry the
 * common params, signature and appId the way ParamsInterceptor adds them to Retrofit's; any other
 * absolute URL is sent as it is, with only the caller's params.
 */
public abstract class RequestBuilderImpl implements RequestBuilder {

    /**
     * An absolute URL whose path starts with this prefix is treated as a backend URL and moved
     * onto the current host.
     */
    private static final String API_ROOT = "/loan-web/api/";

    /**
     * Shared by every builder and created on first use by main().
     */
    private static Handler mainHandler;

    private String url;
    /**
     * A LinkedHashMap, so params go out in the order they were first added; a repeated name
     * replaces the value but keeps its first position.
     */
    protected final Map<String, Object> paramMap = new LinkedHashMap<>();
    /**
     * Zero, the default, keeps the shared client's value for this timeout; only positive values
     * override it.
     */
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    @Override
    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder param(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public RequestBuilder params(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public RequestBuilder addParam(String name, Object value) {
        // A null value is skipped, so it never reaches the query, the form or the signature.
        if (value != null) {
            paramMap.put(name, value);
        }
        return this;
    }

    @Override
    public RequestBuilder addParams(Map<String, ?> params) {
        // Every entry goes through addParam, so null values in the map are skipped too; params
        // itself must not be null.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public RequestBuilder addFile(String name, File file) {
        return addParam(name, file);
    }

    @Override
    public RequestBuilder connectTimeout(long millis) {
        connectTimeout = millis;
        return this;
    }

    @Override
    public RequestBuilder readTimeout(long millis) {
        readTimeout = millis;
        return this;
    }

    @Override
    public RequestBuilder writeTimeout(long millis) {
        writeTimeout = millis;
        return this;
    }

    @Override
    public <C extends CallBack<?>> void callback(C callback) {
        enqueue(callback);
    }

    @Override
    public <C extends CallBack<?>> void execute(C callback) {
        enqueue(callback);
    }

    @Override
    public <C extends CallBack<?>> void enqueue(C callback) {
        // The current host is read at send time, so a host change affects builders that are
        // already waiting to be sent.
        HttpUrl base = HttpUrl.get(HostUrl.INSTANCE.getCurrentHost());
        // A relative url such as "user/info" always resolves onto the current host; an absolute
        // one may stay elsewhere (see resolve).
        HttpUrl target = resolve(base, url);
        // Only host and port are compared, not the scheme or path. Any URL on the current host,
        // including every relative one, therefore gets the common params, signature and headers.
        boolean backend = target.host().equals(base.host()) && target.port() == base.port();
        OkHttpClient client = RestClient.client();
        // newBuilder derives a client that shares the base client's connection pool and
        // dispatcher, so an override affects only this call and leaves other requests at the 15 s
        // defaults.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            if (writeTimeout > 0) builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        final CallBack<?> cb = callback;
        // The callback runs on an OkHttp thread; nothing here touches the UI until main() posts
        // the result.
        client.newCall(createRequest(target, backend)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure (no connection, timeout or cancel) becomes code -1 with a
                // fixed message and no body.
                deliverError(cb, error(-1, "网络连接失败，请稍后重试", null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] bytes;
                // try-with-resources closes the body even when reading fails. An answer without a
                // body counts as an empty byte array.
                try (ResponseBody body = response.body()) {
                    bytes = body != null ? body.bytes() : new byte[0];
                } catch (IOException e) {
                    // A body that breaks off while being read is reported the same way as a failed
                    // connection.
                    deliverError(cb, error(-1, "网络连接失败，请稍后重试", null));
                    return;
                }
                // Any non-2xx status is checked only after the body has been read, so the error
                // carries the server's text.
                if (!response.isSuccessful()) {
                    deliverError(cb, error(response.code(), response.message(),
                            new String(bytes, StandardCharsets.UTF_8)));
                    return;
                }
                // Success always goes through parse, so the callback decides whether a 200 answer
                // is really a success.
                deliver(cb, new HttpResponse(bytes));
            }
        });
    }

    /**
     * Builds the OkHttp request for url; backend tells whether the common params, signature and
     * appId go with it.
     */
    protected abstract Request createRequest(HttpUrl url, boolean backend);

    /** The common params as ParamsInterceptor sends them (special characters filtered). */
    protected static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        // Each value is passed through filterSpecialChar before it is sent and signed, so the sent
        // value and the signed value match.
        for (Map.Entry<String, String> entry : CommonConfig.params.entrySet()) {
            params.put(entry.getKey(), StringUtilKt.filterSpecialChar(entry.getValue()));
        }
        return params;
    }

    protected static String sign(Map<String, String> params) {
        return SignUtils.INSTANCE.paramSign(params);
    }

    private static HttpUrl resolve(HttpUrl base, String url) {
        // HttpUrl.parse returns null for anything without an http or https scheme, which is how a
        // relative path is detected.
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute == null) {
            // The path resolves against currentHost's own path by the usual URL rules. A leading
            // "/" would replace that path entirely.
            return base.resolve(url);
        }
        String path = absolute.encodedPath();
        if (path.startsWith(API_ROOT)) {
            String query = absolute.encodedQuery();
            // Only the part after the prefix is kept, and the query is carried over. For example,
            // "/loan-web/api/user/info?a=1" resolves "user/info?a=1" against the current host.
            return base.resolve(path.substring(API_ROOT.length()) + (query != null ? "?" + query : ""));
        }
        // Any other absolute URL is kept as given. It counts as a backend request only if its host
        // and port happen to match.
        return absolute;
    }

    private HttpError error(int code, String message, String body) {
        // Every error is built here, so each one carries the code, message and body that the error
        // paths above pass in.
        HttpError error = HttpError.makeError(this);
        error.setCode(code);
        error.setMessage(message);
        error.setBody(body);
        return error;
    }

    private <T> void deliver(final CallBack<T> callback, HttpResponse response) {
        final T result;
        // parse runs on the OkHttp thread, so heavy decoding never blocks the main thread.
        try {
            result = callback.parse(this, response);
        } catch (HttpErrorException e) {
            deliverError(callback, e.getError());
            return;
        } catch (RuntimeException e) {
            // Any other runtime failure in parse, such as a JSON error, becomes code -1 with a
            // fixed message and the raw body text.
            deliverError(callback, error(-1, "数据解析失败", new String(response.getBytes(), StandardCharsets.UTF_8)));
            return;
        }
        // Only the result is posted; onSuccess itself always runs on the main thread.
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void deliverError(final CallBack<?> callback, final HttpError error) {
        main().post(new Runnable() {
            @Override
            public void run() {
                // handleError runs on the main thread first. When it returns true, onError is
                // skipped; a plain CallBack always gets onError.
                if (callback instanceof HttpCallback && ((HttpCallback<?>) callback).handleError(error)) {
                    return;
                }
                callback.onError(error);
            }
        });
    }

    /**
     * synchronized because two responses finishing on different OkHttp threads could otherwise
     * both create a Handler.
     */
    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
