/*
 * Forwards an article-list response to an optional UdeskCallBack, letting
 * JsonObjectUtils.isReponseErrorStatus choose between success and failure.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class ListArticlesCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	ListArticlesCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;

	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk",
					(new StringBuilder()).append(
							"listArticlesJsonAPi response_message =").append(
							msg).toString());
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
							"listArticlesJsonAPi response_message =").append(
							msg).toString());
		}
		// A true result from isReponseErrorStatus routes the body to onSuccess and false routes it
		// to onFail, both with the unchanged text; without a callBack the response is only logged.
		if (callBack != null) {
			if (JsonObjectUtils.isReponseErrorStatus(msg))
				callBack.onSuccess(msg);
			else
				callBack.onFail(msg);
			return;
		}
	}
}
