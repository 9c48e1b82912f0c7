/*
 * Positive-button handler for the add-group dialog: saves the group under the given name through
 * the hosting activity, then dismisses the dialog.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class GroupAddConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final GroupAddDialogFragment fragment;
	final String groupName;

	GroupAddConfirmListener(GroupAddDialogFragment fragment, String groupName)
	{
		this.fragment = fragment;
		this.groupName = groupName;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// The cast requires the dialog to be shown from a PassbyActivity.
		PassbyActivity activity = (PassbyActivity)fragment.getActivity();
		activity.saveAsFavorite(groupName);
		dialog.dismiss();
	}
}
