/*
 * Passes a robot flow response to an optional UdeskCallBack untouched, treating any delivered body
 * as success and any transport error as failure with its message.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class RobotFlowCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	/**
	 * Read only by the failure log.
	 */
	final String url;

	RobotFlowCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Written whatever UdeskConst.isDebug holds, so the failing url and errorNo are always
		// logged; the debug line below repeats msg.
		Log.i("udesksdk",
				(new StringBuilder()).append("robotflow url =").append(url)
						.append(",    errorNo=").append(errorNo)
						.append(",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"robotflow response_message =").append(msg)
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
					"robotflow response_message =").append(msg).toString());
		}
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
