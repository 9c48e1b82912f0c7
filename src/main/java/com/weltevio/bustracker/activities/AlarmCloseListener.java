/*
 * Click handler that closes the alarm screen by finishing the activity it was built with.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

class AlarmCloseListener implements View.OnClickListener {
	final AlarmActivity activity;

	AlarmCloseListener(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
