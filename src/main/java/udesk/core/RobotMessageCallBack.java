/*
 * Interprets the response to a robot message request for an optional UdeskCallBack. Transport
 * errors pass their text through after an unconditional log of url and errorNo. A delivered body
 * succeeds only with code 1000, fails with "8002" for code 8002, and fails with an empty string in
 * every other case.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class RobotMessageCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	RobotMessageCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		Log.i("udesksdk",
				(new StringBuilder()).append("robotMessage url =").append(url)
						.append(",    errorNo=").append(errorNo)
						.append(",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"robotMessage response_message =").append(msg)
							.toString());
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
					"robotMessage response_message =").append(msg).toString());
		}
		// Example: {"code":1000} gives onSuccess with the body, {"code":8002} gives
		// onFail("8002"), and {"code":5} or non-JSON text reach the empty-string failure below.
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
