/*
 * Negative-button handler for the add-group dialog that just dismisses the dialog without saving
 * anything.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class GroupAddCancelListener implements android.content.DialogInterface.OnClickListener
{
	final GroupAddDialogFragment fragment;
	
	GroupAddCancelListener(GroupAddDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
