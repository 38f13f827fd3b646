/*
 * Reports the response to a push-status update to an optional UdeskCallBack. Only a JSON body with
 * code 1000 succeeds. Transport errors, other codes, a missing code and unparsable text all
 * surface as "Error, try again later".
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class SdkPushStatusCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	SdkPushStatusCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;
	
	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			// The debug log appends errorNo, which the caller never sees.
			Log.i("udesksdk", (new StringBuilder()).append("sdkPushStatus response_message =").append(msg).append(" ,errorNo==").append(errorNo).toString());
		}
		if (callBack != null)
			callBack.onFail("Error, try again later");
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append("sdkPushStatus response_message =").append(msg).toString());
		}
		// Example: {"code":1000} succeeds, while {"code":1002} or {} fall through to the generic
		// failure after the try block.
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("code")) {
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					if (callBack != null)
						callBack.onSuccess(msg);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callBack != null)
			callBack.onFail("Error, try again later");
		return;
	}
}
