package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.tracking.BusTracker;

/**
 * Add or edit dialog for one tracker. Argument "type" 0 means add and any other value means edit;
 * edit also carries "alias" and "busid". The host activity must be a TrackerActivity.
 */
public class TrackerDialogFragment extends DialogFragment {
    /**
     * For use specified fragment for "Add Tracker" function.
     *
     * @return a new fragment instance
     */
    public static TrackerDialogFragment newAddInstance() {
        TrackerDialogFragment fragment = new TrackerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * For use specified fragment for "Edit Tracker" function.
     *
     * @param tracker the bus tracker to be editted
     * @return a new fragment instance
     */
    public static TrackerDialogFragment newEditInstance(BusTracker tracker) {
        TrackerDialogFragment fragment = new TrackerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 1);
        arguments.putString("alias", tracker.getName());
        arguments.putString("busid", tracker.getUrl());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set up dialog
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(LayoutResources.dialog_tracker_content, null);
        // Get reference to views
        //noinspection ConstantConditions
        EditText aliasInput = ((EditText) content.findViewById(IdResources.edit_alias));
        EditText busidInput = ((EditText) content.findViewById(IdResources.edit_busid));
        // Set case sensity filter on bus id
        busidInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Determine operation type (default to add new tracker)
        Bundle arguments = getArguments();
        int type = arguments.getInt("type", 0);
        String alias = arguments.getString("alias");
        // In add mode this is null. In edit mode it is the id before editing, which the save
        // listener uses to find the stored tracker while the field itself may change.
        String busid = arguments.getString("busid");

        // Get localized strings
        int titleId = type == 0 ? StringResources.tracker_dialog_add_title : StringResources.tracker_dialog_edit_title;
        int saveId = StringResources.tracker_dialog_button_save;
        int cancelId = StringResources.tracker_dialog_button_cancel;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setTitle(titleId)
                        .setView(content)
                        .setPositiveButton(saveId, new SaveTrackerListener(this, type, aliasInput, busidInput, busid))
                        .setNegativeButton(cancelId, new CancelClickListener(this));

        // Fill dialog with values if we're editing existing tracker
        if (type != 0) {
            aliasInput.setText(alias);
            // The AllCaps filter is already installed and also applies to setText, so a stored
            // lowercase id shows uppercased.
            busidInput.setText(busid);
        }

        // Create dialog
        AlertDialog dialog = builder.create();
        // Opens the soft keyboard together with the dialog. This must come after create(), which
        // is what produces the dialog's window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    /**
     * Refresh bus trackers
     */
    final void refreshTrackerList() {
        // The host must be a TrackerActivity, or this cast throws ClassCastException.
        TrackerActivity activity = (TrackerActivity) getActivity();
        activity.refreshTrackers();
    }
}
