/*
 * Reports robot initialisation responses to an optional UdeskCallBack, treating any delivered body
 * as success without parsing it and logging failures with the request url and errorNo before
 * handing the message on.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

/****
 * 机器人 响应
 */
class RobotInitCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	RobotInitCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Emitted whether or not UdeskConst.isDebug is set, unlike the debug-only lines.
		Log.i("udesksdk",
				(new StringBuilder()).append("robotInit url =").append(url)
						.append(",    errorNo=").append(errorNo)
						.append(",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"messageSave response_message =").append(msg)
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
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"robotInit response_message =").append(msg)
							.toString());
		}
		// With a null callBack the response is only logged.
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
