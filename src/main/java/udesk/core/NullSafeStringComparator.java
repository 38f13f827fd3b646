/*
 * Orders strings for sorting, treating a null or empty first argument as equal to anything.
 */
package udesk.core;

import android.text.TextUtils;

import java.util.Comparator;

class NullSafeStringComparator implements Comparator {
    final UdeskHttpFacade facade;

    public int compareStrings(String first, String second) {
        // So compare("", "b") and compare(null, "b") both give 0, while compare("a", "b") gives -1
        // through String.compareTo.
        if(TextUtils.isEmpty(first))
            return 0;
        else
            return first.compareTo(second);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareStrings((String)first, (String)second);
    }

    NullSafeStringComparator(UdeskHttpFacade facade) {
        this.facade = facade;
     }
}
