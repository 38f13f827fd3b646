/*
 * Reports the outcome of putting replies to an optional UdeskCallBack. Transport errors pass the
 * server message through. A delivered body succeeds only when it is JSON with code 1000; otherwise
 * the caller sees "Error, try again later".
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class PutRepliesCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	PutRepliesCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"putReplies response_message =").append(msg).toString());
		}
		if (callBack != null)
			callBack.onFail(msg);
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"putReplies response_message =").append(msg).toString());
		}
		// A missing code key, another code such as 1001, or unparsable text all fall through to
		// the generic failure after the try block.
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
