/*
 * Shows a file browser in an alert dialog and imports the app's data from the file the user
 * clicks. There is no submit button. onFileClick closes the dialog, runs BackupManager.importData
 * and reports success or failure by toast, while the cancel button only cancels.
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
 * 从指定文件恢复数据的窗口。
 */
public class RestoreDialog
        extends DialogFragment
        implements OnFileClickListener {

    public static RestoreDialog newInstance() {
        return new RestoreDialog();
    }

    /**
     * Kept so onFileClick can close the dialog, since a file click does not come through the
     * dialog's buttons.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        FileBrowser fileChooser = new FileBrowser(activity);
        fileChooser.setOnFileClickListener(this);
        fileChooser.reload(true, AppConfig.getBusDataFileName(), "");
        dialog = new AlertDialog.Builder(activity)
                .setTitle(StringResources.dashboard_dialog_restore_title)
                .setView(fileChooser)
                .setNegativeButton(StringResources.dialog_cancel, new RestoreCancelListener(this))
                .create();
        return dialog;
    }

    /**
     * 用户点击文件时，自动开始恢复。
     */
    @Override
    public void onFileClick(File file) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Any exception from the import is caught and reported with the failure toast instead of
        // propagating.
        try {
            BackupManager manager = new BackupManager(getActivity());
            manager.importData(file);
            AppUtils.showToast(getActivity(), StringResources.favorites_toast_restore_successfully);
        } catch (Exception ex) {
            AppUtils.showToast(getActivity(), StringResources.favorites_toast_restore_failed);
        }
    }
}
