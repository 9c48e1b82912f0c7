/*
 * Drives the three-row backup list: getView draws each row from the BackupMenuItem list given to
 * setActions, and performAction runs the tapped row's action. Export and import each open their
 * own dialog through the activity's fragment manager, while share writes a backup file and starts
 * a share chooser directly. BackupMenuDialogFragment supplies the item list and must call
 * setActions before the list is shown, or getView and performAction fail on a null list.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BackupManager;
import com.weltevio.bustracker.dialog.BackupDialog;
import com.weltevio.bustracker.dialog.MessageDialog;
import com.weltevio.bustracker.dialog.RestoreDialog;

import java.io.File;
import java.util.List;

/**
 * Lists the backup actions (export, import, share) in the backup dialog.
 */
class BackupMenuAdapter extends BaseAdapter {

    final DashboardActivity activity;

    /**
     * A raw list of BackupMenuItem; entries of any other type make the casts in getView and
     * performAction throw.
     */
    private List actions;

    BackupMenuAdapter(final DashboardActivity activity) {
        this.activity = activity;
    }

    public void setActions(List actions) {
        this.actions = actions;
    }

    @Override
    public int getCount() {
        // Always reports three rows, so the list given to setActions must hold at least three
        // entries.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BackupMenuItem at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A null parent is passed, so root layout params from the item layout are not applied.
            view = inflater.inflate(LayoutResources.listitem_action, null);
        }

        BackupMenuItem action = (BackupMenuItem) actions.get(position);
        // A new icon drawable is built on every call, recycled rows included, so the icon always
        // matches the row's item.
        IconDrawable iconDrawable = new IconDrawable(activity, action.icon);
        iconDrawable.color(activity.getColorRes(ColorResources.app_color_accent));
        // Icon drawn 24dp in the accent color, left of the title.
        iconDrawable.sizeDp(24);

        TextView textView = (TextView) view.findViewById(IdResources.text_view);
        textView.setText(action.titleRes);
        textView.setCompoundDrawables(iconDrawable, null, null, null);

        return view;
    }

    /**
     * Dispatches on the item's type, not its position: 0 export, 1 import, 2 share. Other types do
     * nothing.
     */
    public void performAction(final int position) {
        BackupMenuItem action = (BackupMenuItem) actions.get(position);
        switch (action.type) {
            case 0:
                exportData();
                break;
            case 1:
                importData();
                break;
            case 2:
                shareBackup();
                break;
            default:
                break;
        }
    }

    /**
     * The synchronized methods lock this adapter, so two of them cannot run at the same time on
     * different threads.
     */
    private synchronized void exportData() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each dialog is shown under its own tag, so the fragment manager tells the export, import
        // and error dialogs apart.
        BackupDialog.newInstance().show(manager, "fragment_dialog_data_export");
    }

    private synchronized void importData() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RestoreDialog.newInstance().show(manager, "fragment_dialog_data_import");
    }

    /**
     * Writes the backup into the external cache directory under the bus data file name, then
     * offers it as an octet-stream share. Any failure while writing or starting the share shows an
     * error dialog.
     */
    private synchronized void shareBackup() {
        BackupManager manager = new BackupManager(activity);
        String fileName = AppConfig.getBusDataFileName();
        // The file always gets the same path, the external cache directory plus the bus data file
        // name, so each share writes to that one place.
        File dataFile = new File(activity.getExternalCacheDir(), fileName);
        try {
            manager.exportData(dataFile);

            // A file Uri cannot leave the app from SDK 24 on: the FileProvider hands it out.
            Uri uri = FileProvider.getUriForFile(activity, "com.weltevio.bustracker.fileprovider", dataFile);
            // The FileProvider authority above must match the app's declared provider, or
            // getUriForFile throws and the error dialog appears. The read grant lets the receiving
            // app open the content Uri.
            Intent intent = ShareCompat.IntentBuilder.from(activity)
                    .setType("application/octet-stream")
                    .setStream(uri)
                    .getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String title = activity.getString(StringResources.dashboard_dialog_share_error_title);
            String message = activity.getString(StringResources.dashboard_dialog_share_error_message);
            MessageDialog.newInstance(title, message).show(fragmentManager, "fragment_dialog_favotites_share");
        }
    }
}
