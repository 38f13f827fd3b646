/*
 * Relays the HTTP result of a customer-initialisation request to an optional UdeskCallBack,
 * logging the raw response when UdeskConst.isDebug is set, passing a successful body through
 * unparsed and hiding the server text on failure.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

/***
 * 初始化客户
 */
class CustomerInitCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;
	final UdeskCallBack callBack;

	CustomerInitCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;
	
}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"customerInit response_message =").append(msg).toString());
		}
		// The caller gets the fixed text "Error, try again later" instead of msg or errorNo, and a
		// null callBack makes the failure silent.
		if (callBack != null)
			callBack.onFail("Error, try again later");
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"customerInit response_message =").append(msg).toString());
		}
		if (callBack != null)
			callBack.onSuccess(msg);
		return;
	}

}
