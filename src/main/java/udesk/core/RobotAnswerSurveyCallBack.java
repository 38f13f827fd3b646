/*
 * Relays the response of a robot answer-survey request to an optional UdeskCallBack without
 * examining its content, keeping the request url so failures can be logged with it.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class RobotAnswerSurveyCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	/**
	 * Used only in the failure log.
	 */
	final String url;

	RobotAnswerSurveyCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// This log runs even when UdeskConst.isDebug is false and records url, errorNo and msg;
		// the caller then receives msg alone.
		Log.i("udesksdk", (new StringBuilder()).append(
				"robotAnswerSurvey url =").append(url).append(
				",    errorNo=").append(errorNo).append(",  errorMsg =").append(
				msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"robotAnswerSurvey response_message =").append(msg)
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
					"robotAnswerSurvey response_message =").append(msg)
					.toString());
		}
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
