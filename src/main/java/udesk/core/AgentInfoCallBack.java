/*
 * Passes the agent info HTTP result to a caller's UdeskCallBack. Each outcome first runs the base
 * class handler, logs the raw text when UdeskConst.isDebug is set, and then hands that text on
 * unchanged if a callback was supplied.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class AgentInfoCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    AgentInfoCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "agentInfo response_message =" + errorMessage);
        }
        // A null callback is allowed: the response is then only logged and nothing else is
        // notified.
        if (callBack != null) {
            callBack.onFail(errorMessage);
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "agentInfo response_message =" + message);
        }
        if (callBack != null) {
            callBack.onSuccess(message);
        }
    }
}
