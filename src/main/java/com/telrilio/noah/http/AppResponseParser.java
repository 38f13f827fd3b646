/*
 * A base HTTP callback that unwraps the app's response envelope and parses its body into the type
 * argument T. parse decodes the bytes as text and reads them as AppHttpObjectResult. On success it
 * converts the body to T; on failure it throws HttpErrorException carrying the status, message and
 * body. handleError gives the parent handler the first chance and otherwise passes the error to
 * HttpManager.
 */
package com.telrilio.noah.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telrilio.common.utils.http.rest.HttpError;
import com.telrilio.common.utils.http.rest.callback.HttpCallback;
import com.telrilio.common.utils.http.rest.request.RequestBuilder;
import com.telrilio.common.utils.http.rest.response.HttpResponse;
import com.telrilio.common.utils.http.rest.exception.HttpErrorException;
import com.telrilio.noah.entries.http.AppHttpObjectResult;
import com.telrilio.noah.manager.HttpManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AppResponseParser<T> extends HttpCallback<T> {

    protected AppResponseParser() {
    }

    protected AppResponseParser(Context context) {
        super(context);
    }

    @Override
    public boolean handleError(HttpError error) {
        // The parent's result wins; HttpManager is consulted only when the parent reports the
        // error unhandled.
        boolean handled = super.handleError(error);
        Context context = getContext();
        if (handled)
            return true;
        return HttpManager.Companion.handleError(context, error);
    }


    @Override
    public T parse(RequestBuilder builder, HttpResponse response) {
        // T is read from the direct superclass of the runtime class, so a subclass such as new
        // AppResponseParser<User>(){} yields User. If that superclass is not parameterized, the
        // body is parsed as String.
        Type type = getClass().getGenericSuperclass();
        Type t = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] :
                String.class;
        // new String(bytes) decodes with the platform default charset. The text is also stored
        // back on the response.
        String body = new String(response.getBytes());
        response.setContent(body);
        AppHttpObjectResult result = JSON.parseObject(body, AppHttpObjectResult.class);
        if (result.isSuccess()) {
            Object value = result.getBody();
            // A success with a null body returns null without further parsing.
            if (value == null) {
                return null;
            }
            // A body that fastjson built as a JSON object or array prints as JSON text. Any other
            // value, such as a plain string or number, is re-encoded with toJSONString so
            // parseObject receives valid JSON.
            String valueJson = String.valueOf(value);
            if (!valueJson.startsWith("[") && !valueJson.startsWith("{")) {
                valueJson = JSON.toJSONString(value);
            }
            return JSON.parseObject(valueJson, t);
        } else {
            // The error is built from the request and takes the envelope's status as its code, the
            // message, and the body as text.
            HttpError error = HttpError.makeError(builder);
            error.setCode(result.getStatus());
            error.setMessage(result.getMessage());
            error.setBody(String.valueOf(result.getBody()));
            HttpErrorException exception = new HttpErrorException();
            exception.setError(error);
            throw exception;
        }
    }
}
