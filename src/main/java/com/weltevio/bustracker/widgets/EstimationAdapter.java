/*
 * List adapter that reads StopListView's estimations, displayMode and selectedIndex straight from
 * the owner when asked. After the owner's list changes, a call to notifyDataSetChanged is enough
 * to show the change.
 */
package com.weltevio.bustracker.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltevio.bustracker.model2.ArrivalInfo;

class EstimationAdapter extends BaseAdapter
{
	final StopListView owner;
	
	EstimationAdapter(StopListView ref)
	{
		owner = ref;
	}
	
    @Override
    public int getCount() 
    {
    	return owner.estimations.size();
    }

    @Override
    public Object getItem(int i) 
    {
        return owner.estimations.get(i);
    }

    @Override
    public long getItemId(int i) 
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) 
    {
        View v;

        if(view == null) {
            // displayMode is applied only when a row view is created, so a recycled view keeps the
            // mode it was built with.
            v = new StopItemView(owner.getContext(), owner.displayMode);
        } else {
            v = view;
        }

        // 高亮顯示選取的項目
        v.setSelected(i == owner.selectedIndex);
        ((StopItemView)v).setEstimation((ArrivalInfo) owner.estimations.get(i));
        return v;
    }
}
