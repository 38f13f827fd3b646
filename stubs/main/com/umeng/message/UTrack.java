// Stand-in for Umeng push's com.umeng.message.UTrack (no registry serves it here): only the
// callback type the app implements.
package com.umeng.message;

public final class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }
}
