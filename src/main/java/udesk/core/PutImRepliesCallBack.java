/*
 * Maps the IM replies upload response to a UdeskCallBack. A transport failure forwards its error
 * text as given. A reply succeeds only when it parses as JSON with code equal to 1000, and then
 * the body is passed on whole. Other codes and malformed JSON report the fixed text "Error, try
 * again later" rather than the body.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class PutImRepliesCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    PutImRepliesCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putIMReplies response_message onFailure=" + errorMessage);
        }
        if (callBack != null) {
            callBack.onFail(errorMessage);
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putIMReplies response_message =" + message);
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
                    callBack.onFail("Error, try again later");
                }
            }
        } catch (JSONException e) {
            // Failing to parse the body or read code is treated the same as a reply with the wrong
            // code.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("Error, try again later");
            }
        }

    }
}
