/*
 * Records each tick or untick into the checked array it shares with FilterConfirmListener, so the
 * submit handler sees the current choices by index.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final FilterDialog dialog;
    final boolean[] checked;

    FilterChoiceListener(FilterDialog filterDialog, boolean[] chk) {
        dialog = filterDialog;
        checked = chk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
