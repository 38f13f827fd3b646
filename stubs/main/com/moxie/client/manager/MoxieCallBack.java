// Stand-in for the Moxie SDK's com.moxie.client.manager.MoxieCallBack.
package com.moxie.client.manager;

public abstract class MoxieCallBack {
    public abstract boolean callback(MoxieContext moxieContext, MoxieCallBackData moxieCallBackData);
}
