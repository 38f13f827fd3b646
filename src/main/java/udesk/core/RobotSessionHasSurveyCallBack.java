/*
 * Forwards the response of a robot-session has-survey query to an optional UdeskCallBack as it is,
 * keeping the request url for failure logging.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class RobotSessionHasSurveyCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	RobotSessionHasSurveyCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Always logged, so the url and errorNo of a failed query appear even with
		// UdeskConst.isDebug off.
		Log.i("udesksdk", (new StringBuilder()).append(
				"robotSessionHasSurvey url =").append(url).append(
				",    errorNo=").append(errorNo).append(",  errorMsg =").append(
				msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"robotSessionHasSurvey response_message =").append(msg)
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
					"robotSessionHasSurvey response_message =").append(msg)
					.toString());
		}
		// There is no code check here: any delivered body, error codes included, counts as
		// success.
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
