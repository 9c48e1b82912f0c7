/*
 * Pages the activity's route tabs; each page is the tab's prebuilt StopListView, added to the
 * pager container on demand and removed when its page is destroyed.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weltevio.bustracker.widgets.StopListView;

class RoutePagerAdapter extends PagerAdapter {
	final RouteActivity activity;
	
	RoutePagerAdapter(RouteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null tabs list gives no pages.
		return (activity.tabs != null) ? activity.tabs.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return (activity.tabs != null) ? activity.tabs.get(position).title : "";
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
		// replaced tab lists appear.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RouteTab tab = activity.tabs.get(position);
		
		StopListView listView = tab.view;
		container.addView(listView);
		
		return listView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
