/*
 * Relays the response to submitting a robot session survey to an optional UdeskCallBack, sending
 * delivered bodies to onSuccess unparsed and transport errors to onFail with their message.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class RobotSessionSurveyCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;
	final String url;

	RobotSessionSurveyCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack, String url) {

		this.facade = facade;
		this.callBack = callBack;
		this.url = url;
	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		// Logged unconditionally with the url given at construction, ahead of the debug-only copy
		// of msg.
		Log.i("udesksdk",
				(new StringBuilder()).append("robotSessionSurvey url =").append(
						url).append(",    errorNo=").append(errorNo).append(
						",  errorMsg =").append(msg).toString());
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"robotSessionSurvey response_message =")
							.append(msg).toString());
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
							"robotSessionSurvey response_message =")
							.append(msg).toString());
		}
		// Whatever code the body holds is left for the caller to read.
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}
}
