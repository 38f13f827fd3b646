// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback (no registry serves it here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
