package com.weltevio.bustracker.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.weltevio.bustracker.fragments.TimetableFragment;
import com.weltevio.bustracker.model2.ArrivalView;

class TrainPagerAdapter extends android.support.v4.app.ax {
    final TrainActivity activity;

    public TrainPagerAdapter(TrainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        // One page per entry of activity.stations, which must be set before the pager asks for
        // pages.
        ArrivalView item = (ArrivalView) activity.stations.get(position);
        // Each page is built from the selected date and this station's fields. A new date
        // therefore needs the pages rebuilt.
        return TimetableFragment.newInstance(activity.selectedDate, item.nowView, item.layout, item.delay, item.name);
    }

    @Override
    public int b() {
        return activity.stations.size();
    }

    @Override
    public CharSequence b(int position) {
        ArrivalView item = (ArrivalView) activity.stations.get(position);
        return item.layout;
    }

    @Override
    public int a(Object object) {
        // Recreate pages whenever the data changes
        return -2;
    }
}
