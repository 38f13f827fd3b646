// Stand-in for LinkFace's com.linkface.token.presenter.LFObtainTokenCallback (no registry serves
// it here).
package com.linkface.token.presenter;

public interface LFObtainTokenCallback {
    /** The token, or null when none could be obtained. */
    void callback(String token);
}
