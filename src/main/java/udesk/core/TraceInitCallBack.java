/*
 * Delivers the trace init response to a UdeskCallBack. An HTTP failure passes its error text
 * through. A reply succeeds only when the body is JSON whose code is 1000, and then the body is
 * forwarded. A different or missing code and JSON that won't parse both call onFail with an empty
 * string, unlike the failure path, which keeps the transport's error text.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class TraceInitCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    TraceInitCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        // As in onSuccess, the base class handler runs before logging and before the caller's
        // callback.
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "code==" + responseCode + ",traceInit response_message =" + errorMessage);
        }
        if (callBack != null) {
            callBack.onFail(errorMessage);
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "traceInit response_message =" + message);
        }
        try {
            JSONObject jsonObject = new JSONObject(message);

            if (jsonObject.has("code")
                    && jsonObject.getInt("code") == 1000) {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("");
            }
        }
    }
}
