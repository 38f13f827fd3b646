/*
 * Checks a has-survey response and reports it to an optional UdeskCallBack. Only a JSON body
 * carrying code 1000 counts as success. Everything else, transport errors included, reaches the
 * caller as the fixed text "Error, try again later".
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class HasSurveyCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	HasSurveyCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;
	
}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", "hasSurvey response_message =" + msg);
		}
		if (callBack != null)
			callBack.onFail("Error, try again later");
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append("hasSurvey response_message =").append(msg).toString());
		}
		// Unlike the IM-status handler, a missing code key falls through to failure here, so
		// {"data":1} fails while {"code":1000} succeeds.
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
