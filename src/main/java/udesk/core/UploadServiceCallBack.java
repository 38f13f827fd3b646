/*
 * Forwards the result of an upload service request to an optional UdeskCallBack, passing transport
 * failures to onFail with their message and any delivered body to onSuccess unparsed.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class UploadServiceCallBack extends UdeskHttpCallBack {
	final UdeskHttpFacade facade;

	final UdeskCallBack callBack;

	UploadServiceCallBack(UdeskHttpFacade facade,
			UdeskCallBack callBack) {

		this.facade = facade;
		this.callBack = callBack;
	}

	@Override
	public void onFailure(int errorNo, String msg) {
		super.onFailure(errorNo, msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"UploadService onFailure=").append(msg).toString());
		}

		// errorNo goes no further than the base class.
		if (this.callBack != null)
			this.callBack.onFail(msg);
		return;
	}

	@Override
	public void onSuccess(String msg) {
		super.onSuccess(msg);
		if (UdeskConst.isDebug) {
			Log.i("udesksdk", (new StringBuilder()).append(
					"UploadService =").append(msg).toString());
		}
		// The body's own status is left for the caller to read.
		if (this.callBack != null) {
			this.callBack.onSuccess(msg);
		}
	}

}
