// Stand-in for Google Maps Android API v2's SupportMapFragment: a support-v4 Fragment whose view is a
// plain View (no map is drawn) and that hands its stand-in GoogleMap to the app. A tap on the view
// reaches the map's click listeners.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getMap().tap(event.getX(), event.getY());
                }
                return true;
            }
        });
        return view;
    }

    public GoogleMap getMap() {
        // The map is made on first call, even before the view exists, where the real getMap gives
        // null until ready.
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
