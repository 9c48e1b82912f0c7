/*
 * ViewPager adapter that shows the favorites activity's pages, using each page's prebuilt
 * StopListView as the page object itself. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager drop and rebuild all pages from activity.pages.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weltevio.bustracker.widgets.StopListView;

class FavoritesPagerAdapter extends PagerAdapter
{
	final FavoritesActivity activity;
	
	FavoritesPagerAdapter(FavoritesActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		return activity.pages != null ? activity.pages.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Holds because instantiateItem returns the page view itself as its key.
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return activity.pages != null ? activity.pages.get(position).title : "";
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
    	StopListView page = activity.pages.get(position).pageView;
        container.addView(page);
        return page;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }
}
