/*
 * Orders ArrivalInfo rows by seconds until arrival, for StopListView.sortByArrival. A row whose
 * scheduledTime looks like H:MM is timed with the owner's clock-based secondsUntil instead of its
 * remainingSeconds.
 */
package com.weltevio.bustracker.widgets;

import com.weltevio.bustracker.model2.ArrivalInfo;

import java.util.Comparator;

class ArrivalComparator implements Comparator 
{
	final StopListView owner;
	
	ArrivalComparator(StopListView ref)
	{ 
		owner = ref;  
    }
	
	@Override
	public int compare(Object o1, Object o2)
    {
        ArrivalInfo a = (ArrivalInfo) o1;
        ArrivalInfo b = (ArrivalInfo) o2;
        return compareArrival(a, b);
    }

    public int compareArrival(ArrivalInfo a, ArrivalInfo b)
    {
    	int val1 = a.remainingSeconds;
    	if(a.scheduledTime.matches("^\\d+:\\d+$"))
    		val1 = owner.secondsUntil(a.scheduledTime);
    	int val2 = b.remainingSeconds;
    	if(b.scheduledTime.matches("^\\d+:\\d+$"))
    		val2 = owner.secondsUntil(b.scheduledTime);

        // Negative values are moved behind every value below 999999. For example, -30 becomes
        // 1000029, so a row at 120 sorts before it.
        if(val1 < 0) val1 = Math.abs(val1) + 999999;
        if(val2 < 0) val2 = Math.abs(val2) + 999999;

        return val1 - val2;
    }
}
