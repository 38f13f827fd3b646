/*
 * Declares a holder of a status that can be enabled or disabled and measures header and footer
 * heights within a ViewGroup.
 */
package com.telrilio.pulltorefresh;

import android.view.ViewGroup;

public interface PullIndicator {

    int getStatus();

    void setStatus(int status);

    void setEnabled(boolean enabled);

    int measureHeader(ViewGroup viewGroup);

    int measureFooter(ViewGroup viewGroup);
}
