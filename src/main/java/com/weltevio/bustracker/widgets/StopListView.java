/*
 * Shows one route's arrival estimations and selects the row of a target stop. setEstimations
 * installs a new EstimationAdapter over the given list, and setTarget names the stop; each calls
 * findSelection once the other's data is present. findSelection posts SelectionRunnable to scroll
 * later. Item clicks go to the hosting Context if it implements EstimationClickListener.
 * sortByArrival needs both the list and the adapter, so it must follow setEstimations.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Vehicle;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class StopListView extends ListView implements AdapterView.OnItemClickListener
{
    private EstimationAdapter adapter;
    private String stopName = null;
    private int stopId = -1;
    private int routeId;
    
    /**
     * Row of the target stop, or -1 when there is none. EstimationAdapter reads it to mark that
     * row, and SelectionRunnable reads it to scroll.
     */
    int selectedIndex = -1;
    
    /**
     * Shared with the adapter, the comparator and the runnable. sortByArrival reorders it in
     * place.
     */
    List estimations;
    StopDisplayMode displayMode;
    
    public StopListView(Context context) 
    {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDivider(null);
        setDividerHeight(0);
	}
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) 
    {
        Context ctx = getContext();
        // The size check keeps a click on a stale position from indexing past the list.
        if(ctx instanceof EstimationClickListener &&
           estimations != null && estimations.size() > position)
            ((EstimationClickListener)ctx).onEstimationClicked(routeId, (ArrivalInfo) estimations.get(position));
    }
    
	public void setEstimations(int route, StopDisplayMode mode, List values)
	{
        this.routeId = route;
        this.displayMode = mode;
        this.estimations = values;
        this.adapter = new EstimationAdapter(this);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);

        this.adapter.notifyDataSetChanged();
        // Only a positive stopId triggers matching here. setTarget repeats the match when the
        // target arrives later.
        if(stopId > 0)
        	findSelection();
	}
	
	public void setTarget(int id, String name) 
	{
		stopId = id;
        stopName = name;
        if(estimations != null)
            findSelection();
        if(adapter != null)
		    adapter.notifyDataSetChanged();
	}
	
	public void sortByArrival()
	{
		Collections.sort(estimations, new ArrivalComparator(this));
		adapter.notifyDataSetChanged();
	}
	
	final int secondsUntil(String timeString)
	{
		String[] timeNums = timeString.split(":");
		int nHours = Integer.parseInt(timeNums[0]);
		int nMinutes = Integer.parseInt(timeNums[1]);
		
		// Seconds from now until the next time the clock reads H:MM, today or tomorrow. At 23:50,
		// "00:10" has already passed today, so a day is added and the result is about 1200. The
		// target keeps the current seconds and milliseconds.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.set(Calendar.HOUR_OF_DAY, nHours);
		then.set(Calendar.MINUTE, nMinutes);		
		if(now.after(then))
			then.add(Calendar.DATE, 1);
		
		long newmillis = then.getTimeInMillis();
		long nowmillis = System.currentTimeMillis();
		long diff = newmillis - nowmillis;
		
		return (int) diff / 1000;
	}
	
	private void findSelection()
	{
		int exactMatch = -1;
		int candidate = -1;
		
		// An exact stopId match wins and ends the search. Otherwise the last name match is kept.
		for(int i = 0; i < estimations.size(); i++)
		{
			ArrivalInfo estimation = (ArrivalInfo) estimations.get(i);
			
			Vehicle stop = estimation.getVehicle();
			if(stop.stopId == stopId)
			{
				exactMatch = i;
				break;
			}
            else if(stop.stopName.equals(stopName))
            {
            	candidate = i;
            }
		}
		
		if(exactMatch >= 0)
		{
			selectedIndex = exactMatch;
		}
		else if(candidate >= 0)
		{
			selectedIndex = candidate;
		}
		else
		{
			// The target is not in this list, so no row of it is selected.
			selectedIndex = -1;
		}
		// Posted instead of scrolling immediately, so setSelection runs on a later pass of this
		// thread's looper, after the current adapter update.
		new Handler().post(new SelectionRunnable(this));
	}
}
