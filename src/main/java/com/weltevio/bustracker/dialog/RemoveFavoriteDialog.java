/*
 * Builds a yes/no dialog that confirms removing a stop from a favorite group. newInstance stores
 * groupId, routeKey and stopId in the fragment arguments. onCreateDialog passes this fragment to
 * ConfirmStopRemovalListener for yes and to DismissClickListener for no, so those listeners
 * receive the fragment that holds the arguments.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.model2.Vehicle;

public class RemoveFavoriteDialog extends BaseDialogFragment {
    /**
     * Only groupId, routeKey and stopId are passed; pathId and stopName are not kept. The
     * vehicle's routeKey and stopId fill routeKey and stopId, the same mapping AddFavoriteDialog
     * uses.
     */
    public static RemoveFavoriteDialog newInstance(int groupId, Vehicle vehicle) {
        RemoveFavoriteDialog dialog = new RemoveFavoriteDialog();

        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putInt("routeKey", vehicle.routeKey);
        args.putInt("stopId", vehicle.stopId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        // The title and message are fixed resources; unlike AddFavoriteDialog, no stop name is
        // shown, since none is stored in the arguments.
        return new AlertDialog.Builder(activity)
                .setTitle(StringResources.estimation_dialog_remove_title)
                .setMessage(StringResources.estimation_dialog_remove_message)
                .setPositiveButton(StringResources.dialog_yes, new ConfirmStopRemovalListener(this))
                .setNegativeButton(StringResources.dialog_no, new DismissClickListener(this)).create();
    }
}
