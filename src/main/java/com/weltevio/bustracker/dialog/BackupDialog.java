/*
 * Shows a file browser in an alert dialog and exports the app's data to a chosen file.
 * onCreateDialog builds the browser and registers this fragment for its file clicks. Both a click
 * on a file and the submit button, through BackupConfirmListener, end in backup. backup closes the
 * dialog, exports through BackupManager and reports the outcome by toast. The browser sits in a
 * package-visible field so the confirm listener can reach it.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.io.File;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BackupManager;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.FileBrowser;
import com.weltevio.bustracker.widgets.OnFileClickListener;

/**
 * 备份到指定文件的窗口。
 */
public class BackupDialog
        extends DialogFragment
        implements OnFileClickListener {
    /**
     * Set in onCreateDialog; null until the dialog has been built.
     */
    FileBrowser fileChooser;

    public static BackupDialog newInstance() {
        return new BackupDialog();
    }

    /**
     * Kept so backup can close the dialog when it is started from a file click rather than from a
     * dialog button.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final String defaultName = AppConfig.getBusDataFileName();
        fileChooser = new FileBrowser(activity);
        fileChooser.setOnFileClickListener(this);
        fileChooser.reload(true, defaultName, defaultName);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(StringResources.dashboard_dialog_backup_title)
                .setView(fileChooser)
                .setPositiveButton(StringResources.dialog_submit, new BackupConfirmListener(this))
                .setNegativeButton(StringResources.dialog_cancel, new BackupCancelListener(this))
                .create();
        return dialog;
    }

    /**
     * The dialog is closed before exporting; any exception from the export is caught and shown as
     * the failure toast instead of propagating.
     */
    final void backup(File file) {
        if (dialog != null) {
            dialog.dismiss();
        }

        try {
            BackupManager manager = new BackupManager(getActivity());
            manager.exportData(file);
            AppUtils.showToast(getActivity(), StringResources.favorites_toast_backup_successfully);
        } catch (Exception ex) {
            AppUtils.showToast(getActivity(), StringResources.favorites_toast_backup_failed);
        }
    }

    /**
     * 用户点击文件时，自动开始备份。
     */
    @Override
    public void onFileClick(File file) {
        backup(file);
    }
}
