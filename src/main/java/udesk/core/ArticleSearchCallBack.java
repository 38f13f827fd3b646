/*
 * Forwards the result of an article-search HTTP call to an optional UdeskCallBack, and logs the
 * raw body when UdeskConst.isDebug is set. Transport failures go straight to onFail. A delivered
 * body must still pass JsonObjectUtils.isReponseErrorStatus before it reaches onSuccess. With a
 * null callBack, both paths only log.
 */
package udesk.core;

import android.util.Log;

import udesk.core.http.UdeskHttpCallBack;

class ArticleSearchCallBack extends UdeskHttpCallBack {

    final UdeskCallBack callBack;
    final UdeskHttpFacade httpFacade;

    ArticleSearchCallBack(UdeskHttpFacade httpFacade, final UdeskCallBack callBack) {
        this.httpFacade = httpFacade;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(int errorNo, String response_message) {
        super.onFailure(errorNo, response_message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "articlesSearchJsonAPi response_message =" + response_message);
        }
        if (callBack != null) {
            callBack.onFail(response_message);
        }
    }

    @Override
    public void onSuccess(String response_message) {
        super.onSuccess(response_message);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", "articlesSearchJsonAPi response_message =" + response_message);
        }
        if (callBack != null) {
            // A delivered body can still carry an error. When this check returns false, the same
            // text goes to onFail, and the early return keeps onSuccess from also firing.
            boolean isSuccess = JsonObjectUtils.isReponseErrorStatus(response_message);
            if (!isSuccess) {
                callBack.onFail(response_message);
                return;
            }
            callBack.onSuccess(response_message);
        }
    }
}
