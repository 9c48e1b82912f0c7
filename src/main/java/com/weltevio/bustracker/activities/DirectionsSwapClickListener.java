/*
 * Swaps the start and destination texts on the directions screen, then hides the keyboard.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

class DirectionsSwapClickListener implements View.OnClickListener {

    final DirectionsActivity activity;

    DirectionsSwapClickListener(DirectionsActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        // The copy is needed because setText overwrites the start before the destination receives
        // it.
        String temp = activity.sourceText.getText();
        activity.sourceText.setText(activity.destinationText.getText());
        activity.destinationText.setText(temp);

        activity.hideKeyboard();
    }
}
