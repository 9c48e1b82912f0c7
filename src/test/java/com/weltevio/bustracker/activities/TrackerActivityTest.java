/*
 * Tests the tracker list, where each row follows a bus by its plate. Trackers are added through
 * the add dialog, then edited, opened on the bus map and removed through a per-row action dialog,
 * or reordered through the reorder dialog. Dialogs are DialogFragments found by tag after the main
 * looper is idled. save presses the positive button and idles again, so the list is updated before
 * the assertions run. TestServer answers the trackers' lookups with its clock fixed to
 * MapScreens.DAYTIME, and the controller is paused after each test.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.widgets.TrackerAddDialog;
import com.weltevio.bustracker.widgets.TrackerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrackerActivityTest {
    ActivityController<TrackerActivity> controller;
    /**
     * Replaced after recreate(), so the helpers read the activity from this field rather than
     * holding an older one.
     */
    TrackerActivity activity;

    @Before
    public void open() throws Exception {
        TestServer.start().setClock(() -> MapScreens.DAYTIME);
        controller = Robolectric.buildActivity(TrackerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // stops the trackers' timers
        controller.pause();
    }

    AlertDialog dialog(String tag) {
        // Idles first so a pending show() commits and the fragment can be found by its tag. An
        // absent tag gives a NullPointerException here.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void add(String alias, String plate) {
        // Opens the add dialog through the activity's menu, then fills in alias and plate before
        // saving.
        shadowOf(activity).clickMenuItem(R.id.menu_tracker_add);
        AlertDialog dialog = dialog("tracker_dialog_fragment");
        ((EditText) dialog.findViewById(R.id.edit_alias)).setText(alias);
        ((EditText) dialog.findViewById(R.id.edit_busid)).setText(plate);
        save(dialog);
    }

    String text(int row, int id) {
        // Rows are the TrackerView items of activity.trackers, in list order.
        return ((TextView) ((TrackerView) activity.trackers.get(row)).findViewById(id)).getText().toString();
    }

    /** Taps a row of the tracker list, then an item of its action dialog. */
    void action(int row, int item) {
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(row);
        // The row click only queues the action dialog, and dialog() idles until it is shown.
        AlertDialog dialog = dialog("action_dialog_fragment");
        shadowOf((ListView) dialog.findViewById(R.id.list_view)).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsEditsReordersAndRemovesTrackers() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        add("home", "300-fv03");
        add("work", "300-FV04");
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // The plate is typed in lower case and shown in upper case, so "300-fv03" becomes
        // "300-FV03".
        assertEquals("300-FV03", text(0, R.id.text_busid));
        // Route and stop arrive from the server after the add, so the test waits for both rows
        // before reading their text.
        waitFor(() -> text(0, R.id.text_stop).length() > 0 && text(1, R.id.text_stop).length() > 0);
        assertEquals("300 - 往靜宜大學", text(0, R.id.text_route));
        assertEquals("新光三越", text(0, R.id.text_stop));
        assertEquals("臺中車站", text(1, R.id.text_stop));

        // the second tracker moves to the top
        shadowOf(activity).clickMenuItem(R.id.menu_tracker_reorder);
        AlertDialog reorder = dialog("reorder_dialog_fragment");
        ((TrackerReorderDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reorder_dialog_fragment")).drop(1, 0);
        save(reorder);
        assertEquals("work", text(0, R.id.text_alias));

        // edit: a new name
        action(0, 0);
        AlertDialog edit = dialog("tracker_dialog_fragment");
        // The edit dialog is filled in with the tapped tracker's plate.
        assertEquals("300-FV04", ((EditText) edit.findViewById(R.id.edit_busid)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_alias)).setText("office");
        save(edit);
        assertEquals("office", text(0, R.id.text_alias));

        // map: the bus screen follows that bus
        action(0, 2);
        Intent bus = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("office", bus.getStringExtra("alias"));
        assertEquals("300-FV04", bus.getStringExtra("busId"));

        // remove
        action(0, 1);
        assertEquals(1, activity.trackers.size());
        assertEquals("home", text(0, R.id.text_alias));
    }

    @Test
    public void theActionDialogOutlivesARotation() throws Exception {
        add("home", "300-fv03");
        shadowOf((ListView) activity.findViewById(R.id.list_view)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        activity = controller.get();
        // After recreate, the fragment manager restores the action dialog with its title. Its item
        // click goes to the new activity.
        AlertDialog dialog = dialog("action_dialog_fragment");
        assertEquals("300-FV03", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        shadowOf((ListView) dialog.findViewById(R.id.list_view)).performItemClick(2);
        Intent bus = shadowOf(activity).getNextStartedActivity();
        assertEquals("home", bus.getStringExtra("alias"));
        assertEquals("300-FV03", bus.getStringExtra("busId"));
    }

    @Test
    public void aBusOfAStopRowIsAddedWithItsRouteAndPlate() throws Exception {
        TrackerAddDialog.newInstance("300", "300-fv03").show(activity.getSupportFragmentManager(), "fragment_tracker_add");
        AlertDialog dialog = dialog("fragment_tracker_add");
        // A dialog created with a route name and a plate fills in the plate in upper case.
        assertEquals("300-FV03", ((EditText) dialog.findViewById(R.id.edit_busid)).getText().toString());
        save(dialog);
        // The list is refreshed explicitly before the trackers are counted.
        activity.refreshTrackers();
        assertEquals(1, activity.trackers.size());
        assertEquals("300", ((TrackerView) activity.trackers.get(0)).getTracker().getName());
        // The plate is stored as the tracker's URL.
        assertEquals("300-FV03", ((TrackerView) activity.trackers.get(0)).getTracker().getUrl());
    }

    @Test
    public void anUnknownPlateShowsTheBusOffline() throws Exception {
        add("nobody", "XX-0000");
        // The route text reads 讀取中 until the lookup ends. For an unknown plate it then reads 公車離線.
        waitFor(() -> !text(0, R.id.text_route).equals("讀取中"));
        assertEquals("公車離線", text(0, R.id.text_route));
    }
}
