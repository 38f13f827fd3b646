/*
 * Passes the article lookup response to a UdeskCallBack. A transport failure forwards its error
 * text directly. A reply that arrives is still checked with JsonObjectUtils.isReponseErrorStatus,
 * and only a body that passes the check reaches onSuccess; otherwise the same body goes to onFail.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class ArticlesJsonByIdCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;

    final UdeskCallBack callBack;

    ArticlesJsonByIdCallBack(UdeskHttpFacade httpFacade, UdeskCallBack call) {
        this.facade = httpFacade;
        this.callBack = call;
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        super.onFailure(responseCode, errorMessage);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "articlesJsonById response_message =" + errorMessage);
        }
        if (callBack != null) {
            callBack.onFail(errorMessage);
        }
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "articlesJsonById response_message =" + message);
        }
        if (callBack != null) {
            // A true result leads to onSuccess and false to onFail. Either way the raw body is
            // forwarded, so the caller can read any error it carries.
            boolean validResult = JsonObjectUtils
                    .isReponseErrorStatus(message);
            if (!validResult) {
                callBack.onFail(message);
            } else {
                callBack.onSuccess(message);
            }
        }

    }
}
