// Stand-in for Udesk core's udesk.core.UdeskCallBack (not in the app's udesk/core tree; no
// registry serves it): the result callback that the udesk/core HTTP callbacks forward to.
package udesk.core;

public interface UdeskCallBack {
    void onSuccess(String message);

    void onFail(String message);
}
