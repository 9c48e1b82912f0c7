/*
 * Yes/no dialog asking whether to save as a favorite group, titled with a name built from a route
 * and an optional stop name. The name travels in the fragment arguments so it survives recreation,
 * and the yes button hands it to the confirm listener.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;

public class GroupAddDialogFragment extends DialogFragment
{
	public static GroupAddDialogFragment newInstance(String routeName, String stopName) {
		String groupName = routeName;
		// E.g. route "307" and stop "Central" give "307 - Central"; a null stop leaves just "307".
		if (stopName != null)
			groupName += " - " + stopName;
		GroupAddDialogFragment f = new GroupAddDialogFragment();
		Bundle args = new Bundle();
		args.putString("groupName", groupName);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity context = getActivity();
		final String groupName = getArguments().getString("groupName");
        return new AlertDialog.Builder(context)
        	.setTitle(groupName)
        	.setMessage(StringResources.estimation_dialog_add_all_message)
            .setPositiveButton(StringResources.dialog_yes, new GroupAddConfirmListener(this, groupName))
            .setNegativeButton(StringResources.dialog_no, new GroupAddCancelListener(this))
        	.create();
    }
}
