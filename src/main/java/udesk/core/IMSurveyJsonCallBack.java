/*
 * Reports the response to an IM survey request to an optional UdeskCallBack. Transport errors and
 * bodies whose code differs from 1000 fail with the raw text. Bodies that parse but lack a code
 * key count as success, so only an explicit non-1000 code or unparsable JSON is rejected.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class IMSurveyJsonCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;
    final UdeskCallBack callBack;

    IMSurveyJsonCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {
    	this.facade = facade;
        this.callBack = callBack;
     }

	@Override
	public void onFailure(int errorNo, String msg) {
        super.onFailure(errorNo, msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "iMSurveyJson response_message =" + msg);
        }
        // errorNo goes only to the base class; the caller sees msg alone.
        if (this.callBack != null)
            this.callBack.onFail(msg);
    }

    @Override
    public void onSuccess(String msg) {
    	super.onSuccess(msg);
        if (UdeskConst.isDebug)
            Log.i("udesksdk", (new StringBuilder()).append("iMSurveyJson response_message =").append(msg).toString());
        // Example: {"code":1000} and {"items":[]} reach onSuccess, while {"code":2001} and plain
        // "ok" reach onFail with that same string.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code != 1000) {
                    if (this.callBack != null)
                    	this.callBack.onFail(msg);
                    return;
                }
            }
        } catch (JSONException e) {
            if (this.callBack != null)
            	this.callBack.onFail(msg);
            return;
        }
        if (this.callBack != null)
        	this.callBack.onSuccess(msg);
        return;
    }
}
