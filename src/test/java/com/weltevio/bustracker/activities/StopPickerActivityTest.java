/*
 * Tests the stop pickers. StopPickerActivity filters stop names as text is typed, returns the
 * chosen stop's name and coordinates, and records the name in StopNameStore. PlacePickerActivity
 * starts from a name passed in its intent. Each test runs against TestServer with its clock fixed
 * to MapScreens.DAYTIME, and open screens are paused afterwards. The pass-by screen is driven by
 * feeding the picker's result back through receiveResult on the same request intent.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.StopNameStore;
import com.weltevio.bustracker.model2.StopLocation;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StopPickerActivityTest {

    @Before
    public void daytime() throws Exception {
        TestServer.start().setClock(() -> MapScreens.DAYTIME);
    }

    @After
    public void pauseScreens() {
        FavoritesActivityTest.pauseAll();
    }

    private static void tap(StopPickerActivity picker, int position) {
        ListView list = picker.findViewById(R.id.list_view);
        // performItemClick needs a row view, so getView builds one from the adapter for that
        // position. The position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aTypedNameBecomesTheDestinationOfThePassbyScreen() throws Exception {
        PassbyActivity passby = PassbyActivityTest.open("科博館", 120.6659, 24.1544);
        ShadowActivity shadow = shadowOf(passby);
        shadow.clickMenuItem(R.id.menu_passby_destination);
        // The pass-by screen starts the picker for a result. Its intent is used both to build the
        // picker and to route results back.
        Intent request = shadow.getNextStartedActivityForResult().intent;

        StopPickerActivity picker = Robolectric.buildActivity(StopPickerActivity.class, request).setup().get();
        picker.<android.widget.EditText>findViewById(R.id.stop_edit).setText("美術");
        // Filtering runs asynchronously, so the test waits until exactly one stop matches the
        // typed text.
        waitFor(() -> picker.shownStops != null && picker.shownStops.size() == 1);
        assertEquals("國立美術館", ((StopLocation) picker.shownStops.get(0)).name);

        tap(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("國立美術館", result.getStringExtra("stopName"));
        assertEquals(120.6639, result.getDoubleExtra("lon", 0), 1e-6);
        assertEquals(24.1412, result.getDoubleExtra("lat", 0), 1e-6);
        // Choosing a stop also records its name in the history store.
        assertEquals(Arrays.asList("國立美術館"), new StopNameStore(RuntimeEnvironment.getApplication()).getStopNames());

        shadow.receiveResult(request, Activity.RESULT_OK, result);
        // of each route that reaches it, the entry with the fewest stops to go
        waitFor(() -> PassbyActivityTest.rows(passby).equals("35/1/106 160/2/202"));
        assertEquals("35/1/106 160/2/202", PassbyActivityTest.rows(passby));
        assertEquals("到 國立美術館", passby.getSupportActionBar().getSubtitle().toString());

        // a destination that no route from this stop reaches
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("lon", 120.6752).putExtra("lat", 24.1223).putExtra("stopName", "中興大學"));
        waitFor(() -> PassbyActivityTest.emptyShown(passby));
        assertTrue(PassbyActivityTest.emptyShown(passby));
    }

    @Test
    public void theHistoryListsEarlierNamesAndTheResetClearsTheDestination() throws Exception {
        // Two names are stored in advance. With nothing typed, the picker lists exactly these two.
        StopNameStore history = new StopNameStore(RuntimeEnvironment.getApplication());
        history.addStop("科博館");
        history.addStop("逢甲大學");

        StopPickerActivity picker = Robolectric.buildActivity(StopPickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The history's order is not fixed by this test, so the position of 逢甲大學 is looked up
        // before tapping.
        int position = ((StopLocation) picker.shownStops.get(0)).name.equals("逢甲大學") ? 0 : 1;
        tap(picker, position);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("逢甲大學", result.getStringExtra("stopName"));
        assertEquals(120.6463, result.getDoubleExtra("lon", 0), 1e-6);
        assertEquals(24.1792, result.getDoubleExtra("lat", 0), 1e-6);

        StopPickerActivity reset = Robolectric.buildActivity(StopPickerActivity.class).setup().get();
        // On a fresh picker, the reset control finishes with RESULT_OK and reset=true, telling the
        // caller to clear its destination.
        reset.findViewById(R.id.layout_reset).performClick();
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(shadowOf(reset).getResultIntent().getBooleanExtra("reset", false));
    }

    @Test
    public void thePlacePickerStartsFromAGivenNameAndResets() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlacePickerActivity.class)
                .putExtra("stopName", "美術");
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, intent).setup().get();
        android.widget.EditText field = picker.findViewById(R.id.stop_edit);
        assertEquals("美術", field.getText().toString());
        ListView list = picker.findViewById(R.id.list_view);
        // The name from the intent is filtered as if it had been typed, so one match appears once
        // loading ends.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("國立美術館", list.getAdapter().getItem(0));

        picker.findViewById(R.id.layout_reset).performClick();
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("reset", false));
    }
}
