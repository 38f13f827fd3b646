/*
 * Builds the GET request from the resolved URL and the builder's params. Caller params are
 * appended to the query in insertion order. For a backend URL they are followed by the common
 * params, a signature over both sets, and appId.
 */
package com.telrilio.common.utils.http.rest.request;

import com.telrilio.common.utils.http.rest.builder.RequestBuilderImpl;
import com.telrilio.noah.extend.StringUtilKt;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET: the params go in the query. To the backend the common params, the signature (over the
 * params and common params, as ParamsInterceptor signs a GET) and appId follow them.
 */
public class GetRequest extends RequestBuilderImpl {

    @Override
    protected Request createRequest(HttpUrl url, boolean backend) {
        HttpUrl.Builder builder = url.newBuilder();
        // In a HashMap a common param that shares a caller param's name overwrites it here. Both
        // values still go into the query, but only the common one is signed.
        Map<String, String> signed = new HashMap<>();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            // Every value becomes text through String.valueOf, so a File gives its path. The query
            // carries the raw text while the signature uses the filtered text.
            String value = String.valueOf(entry.getValue());
            // addQueryParameter appends to any query the URL already has. Those existing
            // parameters are sent but never signed.
            builder.addQueryParameter(entry.getKey(), value);
            signed.put(entry.getKey(), StringUtilKt.filterSpecialChar(value));
        }
        if (backend) {
            for (Map.Entry<String, String> entry : commonParams().entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
                signed.put(entry.getKey(), entry.getValue());
            }
            // The signature is computed before it and appId are added, so neither of them is part
            // of what is signed.
            builder.addQueryParameter("signature", sign(signed));
            builder.addQueryParameter("appId", "xc");
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
