/*
 * Starts a backup when the backup dialog's submit button is pressed.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

import com.weltevio.bustracker.data.AppConfig;

class BackupConfirmListener implements DialogInterface.OnClickListener {
    final BackupDialog dialog;

    BackupConfirmListener(BackupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Submit always uses the configured default data file name, passed through the dialog's
        // chooser to get the target File.
        String defaultName = AppConfig.getBusDataFileName();
        this.dialog.backup(this.dialog.fileChooser.resolveChild(defaultName));
    }
}
