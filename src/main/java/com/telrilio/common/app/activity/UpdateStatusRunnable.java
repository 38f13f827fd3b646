package com.telrilio.common.app.activity;

import com.telrilio.common.widget.StatusView;
import com.telrilio.common.widget.status.StatusHelper;

/**
 * Runnable that shows a loading dialog through StatusHelper when show is true, passing in the
 * current dialog. It stores the returned dialog back on the activity, where ShowStatusRunnable
 * later dismisses it. Otherwise it shows loading on the activity's status view, if one exists.
 */
class UpdateStatusRunnable implements Runnable {

	final BaseActivity context;

	final boolean show;

	UpdateStatusRunnable(BaseActivity context, boolean show) {
		this.context = context;
		this.show = show;
	}

	@Override
	public void run() {
		if (show) {
			this.context.loadingDialog = StatusHelper.show(context, this.context.loadingDialog);
		} else {
			StatusView status = this.context.statusView;
			if (status != null) {
				status.showLoading();
			}
		}
	}

}
