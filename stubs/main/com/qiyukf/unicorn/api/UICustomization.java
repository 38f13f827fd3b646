// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.UICustomization (no registry serves it
// here): only the setting the app makes.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
}
