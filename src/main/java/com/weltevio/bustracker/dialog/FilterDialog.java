/*
 * Builds the provider filter dialog from the providers present in the database. onCreateDialog
 * keeps only the codes the database reports, in the order of CityNames.getCityCodes. It shows
 * their display names, ticked or unticked from the saved filter. FilterChoiceListener and
 * FilterConfirmListener are wired to the same checked array, and submitting saves the unticked
 * codes as the new filter.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.CityNames;

/**
 * 搜索路线的过滤条件设置窗口。
 */
public class FilterDialog extends BaseDialogFragment {
    public static FilterDialog newInstance() {
        return new FilterDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        BusDatabase db = BusDatabase.getInstance();
        // The database is opened here and closed in the finally block even when the provider query
        // throws.
        SQLiteDatabase sqliteDb = db.openWritableDatabase(activity);
        List<String> cityCodeList = new ArrayList<String>();
        // City codes in their fixed display order; the loop keeps those that appear among the
        // database's providers.
        List<String> providerList = CityNames.getCityCodes();
        AppPreferences settings = new AppPreferences(activity);
        String filter = settings.getProvidersFilter();
        try {
            HashMap<String, Integer> providerMap = db.queryProviders(sqliteDb);
            for (int i = 0; i < providerList.size(); i++) {
                String code = providerList.get(i);
                if (providerMap.containsKey(code)) {
                    cityCodeList.add(code);
                }
            }
        } finally {
            sqliteDb.close();
        }
        // codes keeps raw codes for saving and names holds display names. Both share indexes with
        // checked.
        CharSequence codes[] = new CharSequence[cityCodeList.size()];
        CharSequence names[] = new CharSequence[cityCodeList.size()];
        boolean checked[] = new boolean[cityCodeList.size()];
        for (int i = 0; i < cityCodeList.size(); i++) {
            String code = cityCodeList.get(i);
            codes[i] = code;
            names[i] = CityNames.getCityName(code);
            // A code is ticked unless it appears in the saved filter, which lists the excluded
            // codes: with filter 'B','C', code A starts ticked.
            checked[i] = !filter.contains(code);
        }
        // Only a submit button is set, so leaving the dialog any other way keeps the previously
        // saved filter.
        return new AlertDialog.Builder(activity)
                .setTitle(StringResources.search_dialog_filter_title)
                // 列出所有路线提供者，让用户选择
                .setMultiChoiceItems(names, checked, new FilterChoiceListener(this, checked))
                .setPositiveButton(StringResources.dialog_submit, new FilterConfirmListener(this, codes, checked, settings))
                .create();
    }
}
