/*
 * Shows the action menu as an alert dialog titled with the stop name and lists its rows from an
 * ActionAdapter. A click runs that row's action and closes the dialog, while the cancel button
 * closes it with no action. configure supplies the title and adapter for a fresh dialog. A dialog
 * the system re-creates rebuilds both from its arguments and from the current activity.
 */
package com.weltevio.bustracker.activities.actions;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;

public class ActionListDialogFragment extends DialogFragment
        implements AdapterView.OnItemClickListener {
    private String title;
    private ActionAdapter adapter;

    /**
     * Must be called before show. The title is kept in the arguments bundle too, so a dialog that
     * the system re-creates reads it from there and builds its adapter on the new activity.
     */
    public void configure(String routeName, ActionAdapter adapter) {
        this.title = routeName;
        this.adapter = adapter;
        Bundle args = new Bundle();
        args.putString("title", routeName);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null adapter means the fragment was re-created without configure. The host activity
        // must then be an ActionListActivity for the cast to hold.
        if (adapter == null) {
            title = getArguments().getString("title");
            adapter = new ActionAdapter((ActionListActivity) getActivity());
        }
        View view = LayoutInflater.from(getActivity()).inflate(LayoutResources.list_default, null);
        ListView listView = (ListView) view.findViewById(IdResources.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setNegativeButton(StringResources.dialog_cancel, new CancelClickListener(this))
                .create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The action runs before dismiss, while the dialog is still attached.
        adapter.runAction(position);
        dismiss();
    }
}
