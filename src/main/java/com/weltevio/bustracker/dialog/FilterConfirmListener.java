/*
 * Turns the unticked providers into a filter string, then saves and applies it when the filter
 * dialog is submitted.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;

class FilterConfirmListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;
    final boolean[] checked;
    final CharSequence[] items;
    final AppPreferences settings;

    FilterConfirmListener(FilterDialog filterDialog, CharSequence[] subItems, boolean[] subChecked, AppPreferences appSettings) {
        dialog = filterDialog;
        items = subItems;
        checked = subChecked;
        settings = appSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // With codes A, B and C and only A ticked, the loop builds 'B','C'; with everything ticked
        // the filter is the empty string.
        StringBuilder sb = new StringBuilder();
        // 将未勾选的项目转换为以逗号分隔、带引号的列表
        for (int i = 0; i < items.length; i++) {
            if (checked[i])
                continue;
            if (sb.length() > 0)
                sb.append(",");
            sb.append("'").append(items[i]).append("'");
        }
        // The string is saved to preferences, where FilterDialog reads it to pre-tick the list
        // next time, and applied to the shared database instance.
        String filter = sb.toString();

        // 保存过滤条件并应用
        settings.setProvidersFilter(filter);
        BusDatabase db = BusDatabase.getInstance();
        db.setProviderFilter(filter);

        // dialog here is the clicked DialogInterface parameter, which hides the field of the same
        // name.
        dialog.dismiss();
    }
}
