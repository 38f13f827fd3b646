/*
 * Makes blocking HTTP calls through HttpURLConnection, using openConnection, applyHeaders,
 * readString and readBytes from HttpBase. getText and postBytes return a 2xx body as text and
 * throw for any other status. postForm and getFollowingRedirects send an explicit Cookie header,
 * pass Set-Cookie values to IoUtils.storeCookies, and follow 3xx responses by hand. They rewrite
 * requestData.url on each hop, so the caller's object ends up holding the last URL requested. Both
 * of these return null instead of throwing when the final status is not 2xx.
 */
package com.ralvetec.client.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ralvetec.client.dfp.android.support.util.IoUtils;
import com.ralvetec.client.model.RequestData;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient extends HttpBase {
    private static HttpClient instance;

    private HttpClient(){}

    /**
     * Created lazily on first call. The second check inside the lock keeps two racing threads from
     * both constructing an instance.
     */
    public static HttpClient getInstance() {
        if(instance == null) {
            synchronized (HttpClient.class) {
                if(instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    //手动跟随重定向，并携带 cookie
    public final HttpResult getFollowingRedirects(Context context, RequestData requestData) throws Exception {
        // Each hop rebuilds the cookie from requestData. An explicit requestData.cookie wins, then
        // a header keyed exactly "cookie", then the WebView cookie store for the URL, and
        // otherwise an empty string.
        HttpURLConnection connection = null;

        int code;
        int hops = 0;
        do {
            String url = requestData.url;
            Map headers = requestData.getHeaders();
            String cookie = "";
            if (!TextUtils.isEmpty(requestData.cookie)) cookie = requestData.cookie;
            else if (headers.containsKey("cookie")) {
                cookie = (String) headers.get("cookie");
            }
            // Removed so applyHeaders does not send the cookie again alongside the Cookie property
            // set below.
            headers.remove("cookie");
            if (TextUtils.isEmpty(cookie)) {
                cookie = CookieManager.getInstance().getCookie(url);
            }
            if (cookie == null) cookie = "";

            connection = openConnection(new URL(url), "GET");
            applyHeaders(headers, connection);
            connection.setRequestProperty("Cookie", cookie);
            // Redirects are handled here so that each hop's Set-Cookie and Location can be
            // processed.
            connection.setInstanceFollowRedirects(false);
            // Reading header fields sends the request, so every header and property has to be set
            // before this line.
            IoUtils.storeCookies(context, requestData, connection.getHeaderFields().get("Set-Cookie"));
            code = connection.getResponseCode();

            // With the pre-increment, 20 redirects are followed. A 21st 3xx ends the loop with
            // that 3xx code, and the method then returns null.
            if (code >= 300 && code < 400 && ++hops <= 20) {
                requestData.url = connection.getHeaderField("Location");
                // Cleared so the next hop takes its cookie from the headers or the WebView store.
                requestData.cookie = "";
                requestData.cookies = RequestData.fromHeaders(headers);
                connection.disconnect();
            } else break;
        } while (true);
        HttpResult result = null;
        // After the loop, connection belongs to the final hop. Only a 2xx status yields a parsed
        // HttpResult with headers; anything else returns null.
        if (code >= 200 && code < 300) {
            result = HttpResult.parse(readBytes(connection.getInputStream()));
            result.setHeaders(connection.getHeaderFields());
            connection.getResponseCode();
            connection.disconnect();
        } else {
            connection.disconnect();
        }
        return result;
    }

    public final String getText(String url, Map headers) throws Exception {
        String text = null;
        HttpURLConnection connection = openConnection(new URL(url), "GET");
        applyHeaders(headers, connection);
        int status = connection.getResponseCode();
        // Only a 2xx status yields text. Any other status disconnects and throws with the status
        // and the URL.
        if (status >= 200 && status < 300) {
            InputStream responseIn = connection.getInputStream();
            text = readString(responseIn);
            if (responseIn != null) responseIn.close();
        } else {
            connection.disconnect();
            throw new Exception("getString responseCode: " + status + " url: " + url);
        }
        connection.disconnect();
        return text;
    }

    public final String postBytes(String url, byte[] content, Map headers) throws Exception {
        HttpURLConnection connection = openConnection(new URL(url), "POST");
        applyHeaders(headers, connection);
        // The body is written in full before the status is read, because getResponseCode completes
        // the request.
        OutputStream writer = connection.getOutputStream();
        writer.write(content);
        writer.flush();
        writer.close();

        String text = null;
        int status = connection.getResponseCode();
        if (status >= 200 && status < 300) {
            InputStream responseIn = connection.getInputStream();
            text = readString(responseIn);
            if (responseIn != null) responseIn.close();
        } else {
            connection.disconnect();
            throw new Exception("postString responseCode: " + status + " url: " + url);
        }
        connection.disconnect();
        return text;
    }

    public final HttpResult postForm(Context context, RequestData requestData) throws Exception {
        String url = requestData.url;
        Map headers = requestData.getHeaders();
        // Uses the same cookie priority as getFollowingRedirects: requestData.cookie, then a
        // "cookie" header, then the WebView cookie store.
        String cookie = "";
        if (!TextUtils.isEmpty(requestData.cookie)) cookie = requestData.cookie;
        else if (headers.containsKey("cookie")) {
            cookie = (String) headers.get("cookie");
        }
        headers.remove("cookie");
        if (TextUtils.isEmpty(cookie)) {
            cookie = CookieManager.getInstance().getCookie(url);
        }
        if (cookie == null) cookie = "";

        HttpURLConnection connection = openConnection(new URL(url), "POST");
        applyHeaders(headers, connection);
        connection.setRequestProperty("Cookie", cookie);
        connection.setInstanceFollowRedirects(false);

        // The body is written as UTF-8 only when present, so a null body sends a POST with no
        // content.
        if(requestData.body != null) {
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "utf-8");
            out.write(requestData.body);
            out.flush();
            out.close();
        }
        // Read only after the body is written, since fetching header fields completes the request.
        IoUtils.storeCookies(context, requestData, connection.getHeaderFields().get("Set-Cookie"));
        HttpResult result = null;
        int code = connection.getResponseCode();
        // A 3xx response continues as a GET to the Location URL through getFollowingRedirects,
        // which allows up to 20 more hops. The POST body is not sent again.
        if (code >= 300 && code < 400) {
            //重定向后以 GET 请求继续
            requestData.url = connection.getHeaderField("Location");
            requestData.cookie = "";
            requestData.cookies = RequestData.fromHeaders(headers);
            connection.disconnect();
            result = getFollowingRedirects(context, requestData);
        } else if (code >= 200 && code < 300) {
            result = HttpResult.parse(readBytes(connection.getInputStream()));
            result.setHeaders(connection.getHeaderFields());
            connection.getResponseCode();
            connection.disconnect();
        } else {
            connection.disconnect();
        }
        return result;
    }
}
