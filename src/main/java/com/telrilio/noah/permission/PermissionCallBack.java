package com.telrilio.noah.permission;

import java.util.List;

/**
 * 权限请求回调(BaseAppCompatActivity.requestPermission)
 */
public interface PermissionCallBack {

    /**
     * 所有权限都已授予
     */
    void onGranted(List<String> permissions);

    /**
     * 被拒绝(下次还会提示)的权限
     */
    void onDenied(List<String> permissions);

    /**
     * 被拒绝且不再提示的权限
     */
    void onNeverAskAgain(List<String> permissions);
}
