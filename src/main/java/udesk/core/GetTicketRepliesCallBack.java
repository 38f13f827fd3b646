/*
 * Turns the ticket replies HTTP response into a UdeskCallBack result. A transport failure forwards
 * its error text. A reply counts as success only when it parses as JSON with an integer code of
 * 1000, and then the whole body is passed on. Any other body, including text that is not JSON,
 * reports a fixed generic message instead.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class GetTicketRepliesCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    GetTicketRepliesCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.d("udesksdk", "code==" + responseCode + ",  getTicketReplies response_message =" + errorMessage);
        }
        if (callBack != null) {
            callBack.onFail(errorMessage);
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "getTicketReplies response_message =" + message);
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // has is checked first, so a body without code goes to onFail instead of throwing. A
            // code that can't be read as an int throws JSONException and ends in the catch.
            if (jsonObject.has("code") &&
                    jsonObject.getInt("code") == 1000) {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail("Error, try again later");

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("Error, try again later");
            }
        }
    }
}
