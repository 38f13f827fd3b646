// Part of the SmartRefreshLayout 1.x stand-in (1.x is not served here): gives the 1.x listeners a
// 1.x RefreshLayout for the 2.x layout that calls them. The 1.x SmartRefreshLayout stand-in is
// one already; any other 2.x layout is wrapped in a proxy that hands every call on to it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

final class LegacyRefreshLayout {

    private LegacyRefreshLayout() {
    }

    static RefreshLayout of(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        if (layout == null || layout instanceof RefreshLayout) {
            return (RefreshLayout) layout;
        }
        return (RefreshLayout) Proxy.newProxyInstance(RefreshLayout.class.getClassLoader(),
                new Class<?>[]{RefreshLayout.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(layout, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
