/*
 * Each option of a single-column picker gives its display text, resolved through a context.
 */
package com.telrilio.common.entries;

import android.content.Context;

/**
 * An option of a single-column picker: the text it shows, and a second line under it (may be null).
 */
public interface IUnitSelect {

    String getTitle(Context context);

    String getSubTitle(Context context);
}
