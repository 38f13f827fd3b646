// Stand-in for Alibaba Agoo's com.taobao.agoo.TaobaoRegister (bundled with Umeng push; no registry
// serves it here): keeps the ACCS config tag it is given.
package com.taobao.agoo;

import android.content.Context;

public final class TaobaoRegister {

    private static String accsConfigTag;

    private TaobaoRegister() {
    }

    public static synchronized void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }

    public static synchronized String getAccsConfigTag() {
        return accsConfigTag;
    }
}
