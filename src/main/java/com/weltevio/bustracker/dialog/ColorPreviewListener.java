/*
 * Stores each reported color in the picker dialog and paints the preview strip with it, so OK
 * returns what the preview shows.
 */
package com.weltevio.bustracker.dialog;

class ColorPreviewListener implements ColorListener {
    ColorPreviewListener(ColorPickerDialog pickerDialog) {
        dialog = pickerDialog;
    }

    @Override
    public void onColorChanged(Integer value) {
        dialog.color = value.intValue();
        dialog.colorView.setBackgroundColor(value.intValue());
    }

    final ColorPickerDialog dialog;
}
