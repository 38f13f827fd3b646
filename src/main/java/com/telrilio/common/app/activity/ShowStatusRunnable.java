/*
 * Runnable that dismisses the activity's loading dialog through StatusHelper when show is true.
 * Otherwise it hides the loading state of the activity's status view, if one exists.
 */
package com.telrilio.common.app.activity;

import com.telrilio.common.widget.StatusView;
import com.telrilio.common.widget.status.StatusHelper;

class ShowStatusRunnable implements Runnable {

	final BaseActivity context;

	final boolean show;

	ShowStatusRunnable(BaseActivity context, boolean show) {
		this.context = context;
		this.show = show;
	}

	@Override
	public void run() {
		if (show) {
			StatusHelper.dismiss(this.context.loadingDialog);
		} else {
			StatusView status = this.context.statusView;
			if (status != null) {
				status.dismissLoading();
			}
		}
	}

}
