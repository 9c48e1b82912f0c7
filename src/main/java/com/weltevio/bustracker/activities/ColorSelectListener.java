/*
 * Receives a colour chosen in a dialog and stores it in the one ColorActivity field that matches
 * the colour type fixed at construction. It then asks the activity to redraw with the updated set.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.dialog.ColorListener;

class ColorSelectListener implements ColorListener {

    final ColorActivity activity;
    final ColorType colorType;

    ColorSelectListener(ColorActivity colorActivity, ColorType type) {
        super();
        activity = colorActivity;
        colorType = type;
    }

    @Override
    public void onColorChanged(Integer color) {
        // Each of the five ColorType values maps to exactly one field. The default branch leaves
        // every field unchanged.
        switch (colorType) {
            case Dark:
                activity.darkColor = color;
                break;
            case Light:
                activity.lightColor = color;
                break;
            case BackDark:
                activity.backDarkColor = color;
                break;
            case BackLight:
                activity.backLightColor = color;
                break;
            case Text:
                activity.textColor = color;
                break;
            default:
                break;
        }

        // Runs after every pick, so the activity redraws once per colour change.
        activity.refreshColors();
    }
}
