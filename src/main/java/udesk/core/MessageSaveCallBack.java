/*
 * Interprets the response to saving a message and tells an optional UdeskCallBack how it went.
 * Code 1000 is success with the body, and code 8002 fails with the string "8002". Any other
 * outcome fails with an empty string.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class MessageSaveCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	MessageSaveCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"messageSave response_message =").append(msg)
							.toString());
		}
		// Transport failures also report an empty string, so callers cannot tell them apart from
		// an unrecognised code.
		if (callBack != null)
			callBack.onFail("");
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"messageSave response_message =").append(msg).toString());
		}
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("code")) {
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					if (callBack != null)
						callBack.onSuccess(msg);
					return;
				} else if (code == 8002) {
					if (callBack != null)
						callBack.onFail("8002");
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callBack != null)
			callBack.onFail("");
		return;
	}
}
