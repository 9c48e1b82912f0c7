/*
 * Closes the dialog interface whose close button was pressed.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final WebViewDialog dialog;
    DismissListener(WebViewDialog webViewDialog) {
        dialog = webViewDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
