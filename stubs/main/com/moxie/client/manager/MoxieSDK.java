// Stand-in for the Moxie data-authorization SDK's com.moxie.client.manager.MoxieSDK: there is no
// provider screen or service. start keeps the param and delivers the result a run set with
// setResult(code, taskId, message), posted to the main looper; nothing when none is set.
package com.moxie.client.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.moxie.client.model.MxParam;

public class MoxieSDK {
    private static final MoxieSDK INSTANCE = new MoxieSDK();
    private static Integer resultCode;
    private static String resultTaskId;
    private static String resultMessage;

    private MxParam param;

    public static MoxieSDK getInstance() { return INSTANCE; }

    public static synchronized void setResult(int code, String taskId, String message) {
        resultCode = code;
        resultTaskId = taskId;
        resultMessage = message;
    }

    public MxParam getParam() { return param; }

    public void start(Activity activity, final MxParam param, final MoxieCallBack callBack) {
        this.param = param;
        final Integer code;
        final String taskId, message;
        synchronized (MoxieSDK.class) { code = resultCode; taskId = resultTaskId; message = resultMessage; }
        if (code == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callback(new MoxieContext(), new MoxieCallBackData(code, param.getTaskType(), taskId, message));
            }
        });
    }
}
