package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.data.BusDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateHistoryClickListenerTest {

    @Test
    public void theUpdateHistoryListsTheLoggedUpdates() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Preference history = settings.findPreference("pref_show_update_history");

        assertEquals("尚無更新紀錄！", shownHistory(history));

        SparseIntArray added = new SparseIntArray();
        added.put(1005, 1005);
        BusDatabase.getInstance().writeUpdateLog(activity, added, new SparseArray(), new SparseIntArray());
        String shown = shownHistory(history);
        assertTrue(shown, shown.matches("===== BEGIN =====\\n[-0-9 :]+\\n➤ 台中\\n◎ 路線新增：160\\n===== END =====\\n\\n"));
    }

    private static String shownHistory(Preference history) {
        history.getOnPreferenceClickListener().onPreferenceClick(history);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        return text;
    }
}
