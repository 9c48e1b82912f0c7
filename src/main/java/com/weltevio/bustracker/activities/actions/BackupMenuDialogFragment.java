/*
 * Shows the backup actions in an alert dialog. setAdapter builds the three BackupMenuItem entries
 * and gives them to the adapter, and onCreateDialog puts that adapter into a list view. A tap runs
 * the adapter's action for that row and closes the dialog.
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

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup menu dialog. setAdapter must be called before showing, because it also fills the adapter
 * with its entries.
 */
public class BackupMenuDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private BackupMenuAdapter adapter;

    public void setAdapter(final BackupMenuAdapter adapter) {
        this.adapter = adapter;

        List actions = new ArrayList();
        // Types 0, 1 and 2 select export, import and share in BackupMenuAdapter.performAction. The
        // order gives the row positions.
        actions.add(new BackupMenuItem(0, StringResources.dashboard_action_backup, FontAwesomeIcons.fa_upload));
        actions.add(new BackupMenuItem(1, StringResources.dashboard_action_restore, FontAwesomeIcons.fa_download));
        actions.add(new BackupMenuItem(2, StringResources.dashboard_action_share, FontAwesomeIcons.fa_share_alt));

        this.adapter.setActions(actions);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog receives the view only later,
        // through setView.
        View listView = LayoutInflater.from(getActivity()).inflate(LayoutResources.list_default, null);
        ListView listViewField = (ListView) listView.findViewById(IdResources.list_view);
        listViewField.setOnItemClickListener(this);
        listViewField.setAdapter(adapter);

        return new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.dashboard_toolbar_backup)
                .setView(listView)
                .setNegativeButton(StringResources.dialog_cancel, new BackupMenuCancelListener(this))
                .create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The action starts before dismiss. The export, import and share dialogs go through the
        // activity's fragment manager, so they are separate fragments from this one.
        adapter.performAction(position);
        dismiss();
    }

}
