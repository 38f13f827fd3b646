/*
 * Passes the result of a survey vote request straight through to an optional UdeskCallBack,
 * sending transport errors to onFail with their message and any delivered body to onSuccess
 * without checking its content.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class PutSurveyVoteCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;
    final UdeskCallBack callBack;

    PutSurveyVoteCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {
        this.facade = facade;
        this.callBack = callBack;
     }

	@Override
	public void onFailure(int errorNo, String msg) {
        super.onFailure(errorNo, msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putSurveyVote response_message =" + msg);
        }
        if (callBack != null) {
            callBack.onFail(msg);
        }
     }

    @Override
    public void onSuccess(String msg) {
        super.onSuccess(msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "putSurveyVote response_message =" + msg);
        }
        // Any error code inside the body is left for the caller to read.
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
     }
}
