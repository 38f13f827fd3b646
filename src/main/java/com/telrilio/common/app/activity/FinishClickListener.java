/*
 * Dialog button listener that finishes the given activity only when built with finish set to true;
 * otherwise a click does nothing. The dialog and button index are ignored.
 */
package com.telrilio.common.app.activity;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final BaseActivity context;

	final boolean finish;

	FinishClickListener(BaseActivity context, boolean finish) {
		this.context = context;
		this.finish = finish;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (finish) {
			this.context.finish();
		}
	}

}
