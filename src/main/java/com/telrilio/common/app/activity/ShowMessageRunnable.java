/*
 * Runnable that shows the activity's message when show is true. Otherwise it puts the activity's
 * status view, if one exists, into its error state, and the message is not used.
 */
package com.telrilio.common.app.activity;

import com.telrilio.common.widget.StatusView;

class ShowMessageRunnable implements Runnable {

	final BaseActivity context;

	final boolean show;

	final String message;

	ShowMessageRunnable(BaseActivity context, boolean show, String message) {
		this.context = context;
		this.show = show;
		this.message = message;
	}

	@Override
	public void run() {
		if (show) {
			this.context.showMessage(this.message);
		} else {
			StatusView status = this.context.statusView;
			if (status != null) {
				status.showError();
			}
		}
	}

}
