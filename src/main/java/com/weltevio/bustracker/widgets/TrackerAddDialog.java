/*
 * Dialog fragment for adding a bus tracker. newInstance stores the alias and bus id as arguments,
 * and onCreateDialog inflates the form, fills both fields from those arguments and wires the Save
 * and Cancel listeners. Because arguments survive fragment recreation, the prefilled values do
 * too.
 */
package com.weltevio.bustracker.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;

public class TrackerAddDialog extends DialogFragment {
    public static TrackerAddDialog newInstance(String alias, String busId) {
        TrackerAddDialog d = new TrackerAddDialog();

        Bundle bundle = new Bundle();
        bundle.putString("alias", alias);
        bundle.putString("busId", busId);
        d.setArguments(bundle);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the AlertDialog supplies the container through setView.
        View form = LayoutInflater.from(getActivity()).inflate(LayoutResources.dialog_tracker_content, null);
        final EditText
            aliasText = (EditText) form.findViewById(IdResources.edit_alias),
            busIdText = (EditText) form.findViewById(IdResources.edit_busid);
        // The filter is installed before setText, so the prefilled bus id also passes through it.
        busIdText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Expects creation through newInstance; without arguments, getArguments returns null and
        // the next line throws.
        Bundle args = getArguments();
        String
            alias = args.getString("alias"),
            busId = args.getString("busId");
        aliasText.setText(alias);
        busIdText.setText(busId);

        return new AlertDialog.Builder(getActivity())
            .setTitle(StringResources.tracker_dialog_add_title)
            .setView(form)
            .setPositiveButton(StringResources.tracker_dialog_button_save, new SaveClickListener(this, aliasText, busIdText))
            .setNegativeButton(StringResources.tracker_dialog_button_cancel, new CancelClickListener(this))
            .create();
    }
}
