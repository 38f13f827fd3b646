/*
 * Forwards the result of a pre-session info HTTP call to an optional UdeskCallBack, and logs the
 * raw body when UdeskConst.isDebug is set. Failures go to onFail. Any delivered body goes to
 * onSuccess unchanged, with no check on its content.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class PreSessionInfoCallBack extends UdeskHttpCallBack {

    final UdeskCallBack callBack;
    final UdeskHttpFacade httpFacade;

    PreSessionInfoCallBack(UdeskHttpFacade httpFacade, final UdeskCallBack callBack) {
        this.httpFacade = httpFacade;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(int errorNo, String response_message) {
        super.onFailure(errorNo, response_message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "presessioninfo response_message =" + response_message);
        }
        if (callBack != null) {
            callBack.onFail(response_message);
        }
    }

    @Override
    public void onSuccess(String response_message) {
        super.onSuccess(response_message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "presessioninfo response_message =" + response_message);
        }
        if (callBack != null) {
            // The body is passed on as is, so the receiver has to read any error status out of the
            // text itself.
            callBack.onSuccess(response_message);
        }
    }
}
