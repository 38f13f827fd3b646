/*
 * Builds the POST body from the builder's params and picks between two encodings. Without files or
 * byte arrays the body is a url-encoded form. For a backend URL the form starts with the filtered
 * common params, then the caller's params, then a signature over both and appId. If any param is a
 * File or byte[], the body is multipart, with the raw common params in front and no signature or
 * appId. In both cases a backend request also carries the common headers.
 */
package com.telrilio.common.utils.http.rest.request;

import com.telrilio.common.utils.http.rest.builder.RequestBuilderImpl;
import com.telrilio.noah.network.api.CommonConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST. Plain params go as a form; with a file or bytes among them the body is multipart. To the
 * backend, as ParamsInterceptor does for Retrofit: the common headers, and the common params first;
 * a form also gets the signature over all its fields, then appId, while multipart gets neither.
 */
public class PostRequest extends RequestBuilderImpl {

    /**
     * Every file and byte part is sent with this generic type, whatever its real content.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    @Override
    protected Request createRequest(HttpUrl url, boolean backend) {
        boolean multipart = false;
        // A single File or byte[] value is enough to switch the whole body to multipart.
        for (Object value : paramMap.values()) {
            if (value instanceof File || value instanceof byte[]) {
                multipart = true;
            }
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (backend) {
                // Multipart uses CommonConfig.params as stored, without filterSpecialChar, and
                // nothing in it is signed.
                for (Map.Entry<String, String> entry : CommonConfig.params.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The part's filename is the file's own name; the content is read from disk
                    // only when OkHttp writes the body.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                } else if (value instanceof byte[]) {
                    // A byte array has no name of its own, so the param name is also used as the
                    // filename.
                    builder.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(OCTET_STREAM, (byte[]) value));
                } else {
                    // Any other value goes in as a plain text field through String.valueOf.
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            // Keys are unique here: a caller param with a common param's name replaces it in the
            // signature, but both fields stay in the form.
            Map<String, String> signed = new HashMap<>();
            if (backend) {
                // The common params come first in the form, so the caller's fields follow them.
                for (Map.Entry<String, String> entry : commonParams().entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                    signed.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                // Caller values are sent and signed unfiltered, unlike the common params.
                String value = String.valueOf(entry.getValue());
                builder.add(entry.getKey(), value);
                signed.put(entry.getKey(), value);
            }
            if (backend) {
                // Signed over the common and caller fields only; signature and appId are added
                // after they are signed.
                builder.add("signature", sign(signed));
                builder.add("appId", "xc");
            }
            body = builder.build();
        }
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (backend) {
            // Headers are added for both body types, but only when the URL is a backend URL.
            for (Map.Entry<String, String> entry : CommonConfig.INSTANCE.getHeaders().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request.build();
    }
}
