// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions (no
// registry serves it here).
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {

    private boolean canCloseSession;

    public SessionLifeCycleOptions setCanCloseSession(boolean canClose) {
        canCloseSession = canClose;
        return this;
    }

    public boolean canCloseSession() {
        return canCloseSession;
    }
}
