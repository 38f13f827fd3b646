/*
 * Turns the response of an IM-status request into success or failure for an optional
 * UdeskCallBack. A transport failure sends the raw text to onFail. A delivered body is parsed, and
 * only an explicit code other than 1000 or unparsable text sends it to onFail rather than
 * onSuccess.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class GetIMStatusCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;
    final UdeskCallBack callBack;

    GetIMStatusCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {
    	this.facade = facade;
        this.callBack = callBack;
     }

	@Override
	public void onFailure(int errorNo, String msg) {
        super.onFailure(errorNo, msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "getIMstatus response_message =" + msg);
        }
        if (callBack != null) {
            callBack.onFail(msg);
        }
     }

    @Override
    public void onSuccess(String msg) {
    	super.onSuccess(msg);
        if (UdeskConst.isDebug)
            Log.i("udesksdk", (new StringBuilder()).append("getIMstatus response_message =").append(msg).toString());
        // Parsing decides the outcome: {"code":1000} or a body with no code key succeeds,
        // {"code":1001} fails, and non-JSON text fails through the catch.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code != 1000) {
                    if (callBack != null) {
                        callBack.onFail(msg);
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            if (callBack != null) {
                callBack.onFail(msg);
            }
            return;
        }
        // Reached only when the body parsed and either had no code key or had code 1000.
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
        return;
    }
}
