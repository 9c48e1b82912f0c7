/*
 * Tests the directions screen end to end against the test server. The fields are filled directly,
 * the date and time are set through picker fragments, and submitting starts a search whose place
 * choices appear as AlertDialog lists. The rendered result is flattened to text by texts().
 * Results arrive off the main thread, so waitFor polls a condition while idling the main looper,
 * for up to ten seconds. setUp pins the default time zone; tearDown restores the zone, the locale
 * and the server system property, because the tests change all three.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.stubserver.StubServer;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DirectionsActivityTest {
    /**
     * Started per test; its base URL is what tearDown puts back into the server setting.
     */
    private StubServer server;
    /**
     * The JVM defaults saved in setUp, so that tearDown can undo the tests' changes.
     */
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // the stand-in's buses run on Taiwan time
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        // Undoes a test that points the server setting elsewhere mid-run, so later tests reach the
        // test server.
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
    }

    @Test
    public void searchShowsTransitDirectionsAndKeepsThem() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(IdResources.button_directions).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        DirectionsActivity activity = Robolectric.buildActivity(DirectionsActivity.class, intent).setup().get();

        activity.sourceText.setText("東海大學");
        activity.destinationText.setText("車站");
        // The switch button swaps the source and destination texts.
        activity.findViewById(IdResources.image_switch).performClick();
        assertEquals("車站", activity.sourceText.getText());
        assertEquals("東海大學", activity.destinationText.getText());

        // tomorrow at 10:00, set through the pickers
        Calendar tomorrow = Calendar.getInstance();
        // The date is set to tomorrow through the pickers below.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        activity.dateButton.performClick();
        activity.timeButton.performClick();
        // Idling lets the fragment manager commit both picker fragments, so they can be found by
        // tag.
        idle();
        ((DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("date_picker"))
                .onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("time_picker")).onTimeSet(null, 10, 0);
        assertEquals("10:00", activity.timeButton.getText().toString());
        // Only the day is compared here, because the hour was checked through the time button's
        // text.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), activity.calendar.get(Calendar.DAY_OF_YEAR));

        activity.findViewById(IdResources.image_submit).performClick();
        // The progress bar shows straight after submit, before any place dialog or result is
        // handled.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // "車站" is ambiguous: the user picks 臺中車站 among the stops that hold it
        pick("臺中車站", 2);
        // The destination needs only one listed place.
        pick("東海大學", 1);
        waitFor(() -> activity.resultLayout.getVisibility() == View.VISIBLE);

        // The request carries the departure time in whole seconds of the activity's calendar; for
        // example, 1700000000000 ms is sent as "value":1700000000.
        assertTrue(activity.directionsLoader.rawResponse.contains(
                "\"departure_time\":{\"value\":" + activity.calendar.getTimeInMillis() / 1000 + "}"));
        String shown = texts(activity.resultLayout);
        // The result starts with departure 10:00, an arrival hour from 10 to 19 and a minute count
        // in parentheses.
        assertTrue(shown, shown.matches("(?s)10:00 - 1\\d:\\d\\d \\(\\d+分鐘\\).*"));
        // A trailing "|" ends one TextView's text, so this requires a TextView whose whole text is
        // 臺中車站.
        assertTrue(shown, shown.contains("臺中車站|"));
        assertTrue(shown, shown.contains("搭乘 300 ("));
        assertTrue(shown, shown.contains("臺中車站 > 東海大學"));
        assertTrue(shown, shown.contains("東海大學|"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // the ride's line is a local route: its step opens RouteActivity
        activity.resultLayout.findViewWithTag("300").performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The step's intent carries routeKey 1001; the default of 0 would fail this check.
        assertEquals(1001, route.getIntExtra("routeKey", 0));

        // the next launch shows the last result again
        DirectionsActivity again = Robolectric.buildActivity(DirectionsActivity.class).setup().get();
        // The saved result is shown again only after it is loaded, so the test waits for the
        // layout.
        waitFor(() -> again.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("車站", again.sourceText.getText());
        assertEquals("東海大學", again.destinationText.getText());
        String restored = texts(again.resultLayout);
        // Compares only the text before the first "|", which is the first TextView: the time
        // summary line.
        assertTrue(restored, restored.startsWith(shown.substring(0, shown.indexOf('|'))));
        assertTrue(restored, restored.contains("搭乘 300 ("));
    }

    @Test
    public void pickersOpenAcrossARotationSetTheRebuiltScreen() {
        ActivityController<DirectionsActivity> controller = Robolectric.buildActivity(DirectionsActivity.class).setup();
        // Both pickers are opened before recreate, so their fragments are restored by tag on the
        // rebuilt activity.
        controller.get().dateButton.performClick();
        controller.get().timeButton.performClick();
        idle();
        controller.recreate();
        // Idles after recreate so the restored fragments show their dialogs again.
        idle();
        DirectionsActivity activity = controller.get();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date_picker")).getDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Pressing the dialogs' own buttons checks that the restored pickers update the new
        // activity instance.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("time_picker")).getDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10:00", activity.timeButton.getText().toString());
        // The date button text must match DirectionsActivity.dateFormat applied to tomorrow.
        assertEquals(DirectionsActivity.dateFormat.format(tomorrow.getTime()), activity.dateButton.getText().toString());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), activity.calendar.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void emptyFieldIsTheDeviceLocationAndAPlaceWithoutDetailsGoesByItsName() {
        // the device stands by 臺中車站, and is set to Vietnamese, which writes a decimal comma
        Locale.setDefault(new Locale("vi", "VN"));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(24.1375);
        here.setLongitude(120.6850);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the screen starts, and the fix is simulated only after
        // setup and idle, once the screen can receive it.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        DirectionsActivity activity = Robolectric.buildActivity(DirectionsActivity.class).setup().get();
        idle();
        shadowOf(manager).simulateLocation(here);
        idle();
        // The location provider must now hold the simulated fix.
        assertNotNull(activity.locationProvider.getLocation());
        // The calendar is edited directly instead of through the pickers: tomorrow, hour 10.
        activity.calendar.add(Calendar.DAY_OF_MONTH, 1);
        activity.calendar.set(Calendar.HOUR_OF_DAY, 10);

        // The source is left empty, so the device location serves as the origin.
        activity.destinationText.setText("東海大學");
        activity.findViewById(IdResources.image_submit).performClick();
        // the details of the chosen place can't be had: its search takes the server's URL when the
        // place is chosen, and its failure is handled once the main looper runs, with the URL back
        Dialog dialog = waitForDialog();
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl() + "gone/");
        click(dialog, "東海大學");
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
        waitFor(() -> activity.resultLayout.getVisibility() == View.VISIBLE);

        String shown = texts(activity.resultLayout);
        // The origin from the device location is shown with this text.
        assertTrue(shown, shown.contains("臺中市 臺中車站|"));
        assertTrue(shown, shown.contains("搭乘 300 ("));
        assertTrue(shown, shown.contains("東海大學|"));
    }

    @Test
    public void failedSearchesEndWithTheirMessage() {
        // no location fix: an empty field is 0,0, where no bus goes
        DirectionsActivity activity = Robolectric.buildActivity(DirectionsActivity.class).setup().get();
        activity.destinationText.setText("科博館");
        activity.findViewById(IdResources.image_submit).performClick();
        pick("科博館", 1);
        // With no fix, the search fails, and assertFailure waits for its message dialog.
        assertFailure(activity, "找不到路線");

        // a place that autocomplete does not know goes on as typed, and Directions can't find it
        activity.sourceText.setText("火星");
        // No pick follows: the next dialog expected is the failure message.
        activity.destinationText.setText("");
        activity.findViewById(IdResources.image_submit).performClick();
        assertFailure(activity, "找不到地點");
    }

    /**
     * A failure must end with its message dialog, the progress bar hidden, the empty view shown
     * and no result. Dismissing the dialog lets the next waitForDialog wait for a new one.
     */
    private void assertFailure(DirectionsActivity activity, String message) {
        Dialog dialog = waitForDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
        dialog.dismiss();
    }

    /** Waits for the place dialog, checks it lists at least min places, and picks name. */
    private static void pick(String name, int min) {
        Dialog dialog = waitForDialog();
        ListView list = ((AlertDialog) dialog).getListView();
        // min guards against a list shorter than expected; 1 only requires a non-empty one.
        assertTrue(list.getCount() >= min);
        click(dialog, name);
    }

    private static void click(Dialog dialog, String name) {
        ListView list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the adapter item's toString. The click passes a null view, with position and
            // id both i.
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item matched.
        fail(name + " is not offered");
    }

    /** Waits for the screen's next dialog (the earlier ones are closed by then). */
    private static Dialog waitForDialog() {
        // A dismissed dialog stays the latest until another shows, so the isShowing check makes
        // this wait for a new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts under view, one per TextView, each followed by "|". */
    private static String texts(View view) {
        // Walks depth first in child order. A layout holding TextViews "a" and "b" gives "a|b|".
        // Views that are neither a TextView nor a ViewGroup add nothing.
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. Each round sleeps 20 ms, then idles the main looper so
        // callbacks posted from other threads run before the condition is checked again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked exception so callers need no throws
                // clause.
                throw new RuntimeException(e);
            }
            idle();
        }
    }
}
