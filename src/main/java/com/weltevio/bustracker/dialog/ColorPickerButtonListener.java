/*
 * Maps the color picker's buttons to results for the picker's callback.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.graphics.Color;

class ColorPickerButtonListener
        implements DialogInterface.OnClickListener {

    final ColorPickerDialog dialog;

    ColorPickerButtonListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancel only closes, the neutral case closes and reports white, and OK reports the color
        // last stored by ColorPreviewListener; AlertDialog closes itself after a button handler
        // returns.
        switch (i) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialogInterface.dismiss();
                dialog.callback.onColorChanged(Color.WHITE);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.callback.onColorChanged(dialog.color);
                break;
        }
    }
}
