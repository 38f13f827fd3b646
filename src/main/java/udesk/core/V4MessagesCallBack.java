/*
 * Relays a v4 messages response to an optional UdeskCallBack without parsing it, using the url
 * passed at construction only to log failures.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class V4MessagesCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	V4MessagesCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Logged even when UdeskConst.isDebug is false, capturing the url and errorNo that the
		// callback does not receive.
		Log.i("udesksdk",
				(new StringBuilder()).append("v4Messages url =").append(url)
						.append(",    errorNo=").append(errorNo)
						.append(",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"v4Messages response_message =").append(msg)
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
					"v4Messages response_message =").append(msg).toString());
		}
		// Delivered bodies count as success whatever they contain.
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
