/*
 * Tells a UdeskCallBack whether a customer orders upload was accepted. Only a body that parses as
 * JSON and carries code 1000 counts as accepted, and that body goes whole to onSuccess. A
 * transport failure, any other or absent code, and JSON that fails to parse all end in onFail with
 * an empty string, so callers cannot tell these causes apart.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class PutCustomerOrdersCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    PutCustomerOrdersCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "code==" + responseCode + ",putCustomerOrders response_message =" + errorMessage);
        }
        if (callBack != null) {
            callBack.onFail("");
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putCustomerOrders response_message =" + message);
        }
        try {
            JSONObject jsonObject = new JSONObject(message);

            // For example, a body of {"code":1000} succeeds, while {"code":2001} and {} both take
            // the else branch.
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
