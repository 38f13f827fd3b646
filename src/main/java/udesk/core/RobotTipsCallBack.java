/*
 * Forwards robot tips responses to an optional UdeskCallBack without inspecting them, logging url,
 * errorNo and message whenever the request fails.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class RobotTipsCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	RobotTipsCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Runs regardless of UdeskConst.isDebug; errorNo appears only here, since onFail receives
		// msg alone.
		Log.i("udesksdk",
				(new StringBuilder()).append("robotTips url =").append(url)
						.append(",    errorNo=").append(errorNo)
						.append(",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"robotTips response_message =").append(msg)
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
					"robotTips response_message =").append(msg).toString());
		}

		// Any delivered body, whatever it contains, counts as success; with a null callBack it is
		// only logged.
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
