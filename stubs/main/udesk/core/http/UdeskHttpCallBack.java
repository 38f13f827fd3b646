// Stand-in for Udesk core's udesk.core.http.UdeskHttpCallBack (not in the app's udesk/core tree;
// no registry serves it): the base of the HTTP callbacks in udesk/core, which override both
// methods and call these (they do nothing here).
package udesk.core.http;

public class UdeskHttpCallBack {

    public void onSuccess(String message) {
    }

    public void onFailure(int errorNo, String message) {
    }
}
