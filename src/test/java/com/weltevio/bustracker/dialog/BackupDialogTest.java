/*
 * Drives the dashboard's backup menu, where entry 0 opens the export folder browser, entry 1 the
 * import browser and entry 2 shares. setUp seeds one favourite group and one tracker, creates a
 * backups folder holding a subfolder "old", and stores that folder under folder_listview_path,
 * where the browser opens. Browser rows are tapped by their text after a forced layout, and
 * results are read from the latest toast and from fresh stores. Every click is followed by idling
 * the main looper so the resulting dialog or fragment exists before it is looked up.
 */
package com.weltevio.bustracker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.BusListStore;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.tracking.BusTracker;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Backup, restore and share from the dashboard's backup menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupDialogTest {
    private Application app;
    private DashboardActivity dashboard;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        folder = new File(app.getFilesDir(), "backups");
        // mkdirs() creates both backups and old, so the browser starts with an "old/" row.
        new File(folder, "old").mkdirs();
        // commit() writes synchronously, so the browser reads this path when it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("folder_listview_path", folder.getAbsolutePath()).commit();
        FavoriteStore favorites = new FavoriteStore(app);
        favorites.addStop(favorites.createGroup("家"), 1001, 1, 103, "科博館");
        new BusListStore(app).addBus(new BusTracker("我的車", "300-FV03"));
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Picks an entry of the backup menu and returns the dialog it opens, if any. */
    private AlertDialog backupMenu(int position, String tag) {
        shadowOf(dashboard).clickMenuItem(IdResources.menu_dashboard_backup);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("action_dialog_fragment");
        ListView list = menu.getDialog().findViewById(IdResources.list_view);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Entries that open no dialog, such as share, pass a null tag and get null back.
        DialogFragment dialog = tag == null ? null : (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    /** Taps the row of the folder browser that shows this text. */
    private static void tap(AlertDialog dialog, String text) {
        ListView list = dialog.findViewById(IdResources.list_view);
        // A ListView creates its row views only after measure and layout; without this
        // getChildCount() is 0 and no row could match. 1600 pixels is tall enough for the rows
        // used here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the row text exactly, so folder rows must include their trailing "/".
            if (((TextView) list.getChildAt(i).findViewById(IdResources.text_view)).getText().toString().equals(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private String toast(int id) {
        // Reads the expected toast from the app's resources, so the check follows the app's own
        // text.
        return app.getString(id);
    }

    @Test
    public void backupThenRestoreThroughTheFolderBrowser() throws Exception {
        AlertDialog backup = backupMenu(0, "fragment_dialog_data_export");
        // the browser opens in the saved folder; a folder tap opens it and is remembered
        tap(backup, "old/");
        assertEquals(new File(folder, "old").getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("folder_listview_path", ""));
        // The parent-folder row, matched by its label as it stands, returns to the backups folder,
        // so the file is written there and not in old.
        tap(backup, ".. 上層目錄 /");
        // The positive button writes bustracker.xml into the folder on display.
        backup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(folder, "bustracker.xml");
        assertTrue(file.exists());
        assertEquals(toast(StringResources.favorites_toast_backup_successfully), ShadowToast.getTextOfLatestToast());

        FavoriteStore favorites = new FavoriteStore(app);
        favorites.removeGroup(((com.weltevio.bustracker.data.FavoriteGroup) favorites.getGroups().get(0)).groupId);
        // A tracker built with the same busId supplies the URL used as the removal key.
        new BusListStore(app).removeBus(new BusTracker("我的車", "300-FV03").getUrl());
        assertEquals(0, new FavoriteStore(app).getGroups().size());
        AlertDialog restore = backupMenu(1, "fragment_dialog_data_import");
        // In the import browser, tapping the file row restores it at once without a confirm
        // button.
        tap(restore, "bustracker.xml");
        assertEquals(toast(StringResources.favorites_toast_restore_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoriteStore(app).getGroups().size());
        assertEquals(1, new BusListStore(app).getBuses().size());
    }

    @Test
    public void restoreOfABadFileChangesNothing() throws Exception {
        // A file that has the backup's name but no backup data, placed in old so the browser must
        // open that folder first.
        File bad = new File(folder, "old/bustracker.xml");
        new FileWriter(bad).append("<html>not a backup</html>").close();
        AlertDialog restore = backupMenu(1, "fragment_dialog_data_import");
        tap(restore, "old/");
        tap(restore, "bustracker.xml");
        assertEquals(toast(StringResources.favorites_toast_restore_failed), ShadowToast.getTextOfLatestToast());
        // After the failure toast both stores still hold what setUp seeded.
        assertEquals(1, new FavoriteStore(app).getGroups().size());
        assertEquals(1, new BusListStore(app).getBuses().size());
    }

    @Test
    public void shareHandsTheBackupToAnotherApp() throws Exception {
        // Share opens no dialog, so no tag is given and the started intent is read instead.
        backupMenu(2, null);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        assertEquals("application/octet-stream", chooser.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = chooser.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed over through a content provider and never as a file path.
        assertEquals("content", uri.getScheme());
        // the provider hands out the backup written into the external cache
        File file = new File(app.getExternalCacheDir(), "bustracker.xml");
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("bustracker.xml", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The provider's size column must match the file written in the external cache.
        assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
        // With the \A delimiter the Scanner reads the whole file as a single token.
        String text = new Scanner(file, "UTF-8").useDelimiter("\\A").next();
        // The seeded stopId 103 and busId 300-FV03 show that the shared file is a full backup; the
        // text doubles as the failure message.
        assertTrue(text, text.contains("stopId=\"103\"") && text.contains("busId=\"300-FV03\""));
    }
}
