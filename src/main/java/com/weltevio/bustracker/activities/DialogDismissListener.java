/*
 * Handles the dialog's submit button by dismissing the dialog that was clicked. Layer changes were
 * already applied by LayerChangeListener when the radio selection changed.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final BikeOptionsDialog dialog;

    DialogDismissListener( final BikeOptionsDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
