package com.weltevio.bustracker.dialog;

/**
 * Passes each wheel color into the brightness slider, keeping the slider's own brightness value.
 */
class ColorValueForwarder implements ColorListener {
    ColorValueForwarder(ColorPickerDialog pickerDialog) {
        dialog = pickerDialog;
    }

    @Override
    public void onColorChanged(Integer value) {
        dialog.valueBar.setColor(value.intValue(), true);
    }

    final ColorPickerDialog dialog;
}
