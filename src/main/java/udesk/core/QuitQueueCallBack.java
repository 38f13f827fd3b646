/*
 * Evaluates the response to leaving the queue and reports it to an optional UdeskCallBack. Success
 * is keyed to code 2000, held in respnse_code_quitqueue_success, not the 1000 the sibling handlers
 * test. Other codes and unparsable bodies fail with the raw text.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class QuitQueueCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	QuitQueueCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;
	
	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append("quitQueue response_message =").append(msg).toString());
		}
		if (callBack != null)
			callBack.onFail(msg);
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append("quitQueue response_message =").append(msg).toString());
		}
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("code")) {
				int code = jsonObject.getInt("code");
				// Example: {"code":2000} and a body without a code key go on to onSuccess, while
				// {"code":1000} fails.
				if (code != respnse_code_quitqueue_success) {
					if (callBack != null)
						callBack.onFail(msg);
					return;
				}
			}
		} catch (JSONException e) {
			if (callBack != null)
				callBack.onFail(msg);
			return;
		}
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}

	/**
	 * Read only by the code comparison in onSuccess.
	 */
	private static final int respnse_code_quitqueue_success = 2000;

}
