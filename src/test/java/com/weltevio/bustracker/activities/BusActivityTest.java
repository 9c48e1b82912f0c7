/*
 * Opens BusActivity for one bus id against the shared server and follows it across server clock
 * changes. At MapScreens.DAYTIME the bus is running: the list shows its path's ten stops with the
 * bus row marked, and the camera sits on the bus at zoom 16. At MapScreens.NIGHT the server no
 * longer reports the bus, so the screen swaps to the offline text with an empty list, and it comes
 * back when the clock returns. The waits across clock changes use the longer waitFor(15, ...) form
 * because a polling round must pass before the screen changes.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.tap;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

    @Test
    public void followsTheBusAndShowsItOfflineWhenTheServerLosesIt() throws Exception {
        StubServer server = TestServer.start();
        server.setClock(() -> MapScreens.DAYTIME);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class)
                .putExtra("alias", "home").putExtra("busId", "300-FV03");
        ActivityController<BusActivity> controller = Robolectric.buildActivity(BusActivity.class, intent).setup();
        BusActivity activity = controller.get();
        waitFor(() -> activity.containerLayout.getVisibility() == View.VISIBLE);
        // The alias is shown in parentheses after the bus id.
        assertEquals("300-FV03 (home)", activity.getSupportActionBar().getTitle());
        assertEquals("300 - 往靜宜大學", ((TextView) activity.findViewById(R.id.text_route)).getText().toString());
        assertEquals(View.GONE, activity.offlineText.getVisibility());

        // the list holds the path's stops; the bus (at 新光三越, the fifth) is marked
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // Index 2 of getCompoundDrawables is the right-hand drawable, and only the bus row,
            // index 4, has one.
            assertEquals(i == 4, row.getCompoundDrawables()[2] != null);
        }
        // At index 4 the row text carries the number 4 with a leading space, followed by the stop
        // name.
        assertEquals(" 4. 新光三越", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());

        // the camera follows the bus up close; each stop of the path has its marker
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        GoogleMap map = fragment.getMap();
        CameraPosition camera = map.getCameraPosition();
        assertEquals(24.165176, camera.target.latitude, 1e-6);
        assertEquals(120.643236, camera.target.longitude, 1e-6);
        assertEquals(16f, camera.zoom, 0f);
        Marker[] tapped = new Marker[1];
        // Replaces the activity's marker listener with one that records the tapped marker and
        // consumes the tap, so the test can see which marker lies at the tapped point.
        map.setOnMarkerClickListener(marker -> { tapped[0] = marker; return true; });
        Vehicle first = activity.selectedPath.stops.get(0);
        tap(fragment, new com.google.android.gms.maps.model.LatLng(first.lng, first.lat));
        assertEquals(first.lng, tapped[0].getPosition().latitude, 1e-9);

        // the bus leaves the road: offline; it comes back on its next run
        server.setClock(() -> MapScreens.NIGHT);
        waitFor(15, () -> activity.offlineText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.containerLayout.getVisibility());
        // The progress bar is hidden as well, which tells the offline state apart from loading.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        server.setClock(() -> MapScreens.DAYTIME);
        waitFor(15, () -> activity.containerLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.offlineText.getVisibility());
        // After coming back, the list is filled again with the same ten stops.
        assertEquals(10, list.getAdapter().getCount());
        controller.pause();
    }
}
