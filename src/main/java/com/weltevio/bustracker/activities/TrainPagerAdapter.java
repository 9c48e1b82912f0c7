/*
 * Builds one TimetableFragment page for each entry in the activity's routes list, passing the
 * selected date and that entry's nowView, layout, delay and name. Each tab's title is the entry's
 * layout text.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.weltevio.bustracker.fragments.TimetableFragment;
import com.weltevio.bustracker.model2.ArrivalView;

class TrainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final TrainActivity activity;

    public TrainPagerAdapter(TrainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // One page per entry of activity.routes, which must be set before the pager asks for
        // pages.
        ArrivalView item = (ArrivalView) activity.routes.get(position);
        return TimetableFragment.newInstance(activity.selectedDate, item.nowView, item.layout, item.delay, item.name);
    }

    @Override
    public int getCount() {
        // routes is read live, so any change to it must be followed by notifyDataSetChanged before
        // the pager reads the new count.
        return activity.routes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ArrivalView item = (ArrivalView) activity.routes.get(position);
        return item.layout;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged discard and rebuild each
     * page, so no fragment built for an old date or route list is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        // Recreate pages whenever the data changes
        return POSITION_NONE;
    }
}
