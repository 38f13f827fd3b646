// Stand-in for Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (no registry
// serves it here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
