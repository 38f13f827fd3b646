/*
 * Reports the outcome of a behavior traces upload to a UdeskCallBack. Success means the body
 * parses as JSON with an integer code of 1000, and then the full body is forwarded. Every other
 * path ends in onFail with an empty string: a transport error, another code, a missing code or
 * malformed JSON. The caller learns only that the upload failed, not why.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class PutBehaviorTracesCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    PutBehaviorTracesCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "code==" + responseCode + ",putBehaviorTraces response_message =" + errorMessage);
        }
        if (callBack != null) {
            // The server's error text is only logged when UdeskConst.isDebug is set, and is not
            // passed to the caller.
            callBack.onFail("");
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putBehaviorTraces response_message =" + message);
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
