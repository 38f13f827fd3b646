/*
 * Handles the response to saving a message while queued and forwards it to an optional
 * UdeskCallBack. Transport failures report an empty string. A delivered body succeeds whenever it
 * parses as a JSON object, whatever code it carries.
 */
package udesk.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.http.UdeskHttpCallBack;

class QueueMessageSaveCallBack extends UdeskHttpCallBack {
    final UdeskHttpFacade facade;
    final UdeskCallBack callBack;

    QueueMessageSaveCallBack(UdeskHttpFacade facade, UdeskCallBack callBack) {
       this.facade = facade;
       this.callBack = callBack;
    }

	@Override
	public void onFailure(int errorNo, String msg) {
        super.onFailure(errorNo, msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", (new StringBuilder()).append("messageSave response_message =").append(msg).toString());
        }
        if (callBack != null) {
            callBack.onFail("");
        }
    }

    @Override
    public void onSuccess(String msg) {
        super.onSuccess(msg);
        if (UdeskConst.isDebug) {
            Log.i("udesksdk", (new StringBuilder()).append("queueMessageSave response_message =").append(msg).toString());
        }
        try {
            // The parsed object is discarded and this line only checks that the body is well
            // formed, so {"code":9999} succeeds and "<html>" fails with the raw text.
            new JSONObject(msg);
            if (callBack != null) {
                callBack.onSuccess(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail(msg);
            }
        }
    }
}
