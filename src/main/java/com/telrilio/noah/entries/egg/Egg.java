/*
 * Pairs a page name with a target class and builds an Intent that opens it.
 */
package com.telrilio.noah.entries.egg;

import android.content.Context;
import android.content.Intent;

public class Egg {

    public String name; //当前彩蛋页面的名称
    public Class action; //当前彩蛋需要跳转的页面

    public Intent getFormatAction(Context context) {
        // The Intent targets the action class and carries name under Key.NAME so the opened page
        // can read it.
        final Intent intent = new Intent(context, action);
        intent.putExtra(Key.NAME, name);
        return intent;
    }

    public static final class Key {
        public static final String NAME = "key_egg_name";
    }
}
