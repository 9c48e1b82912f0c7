/*
 * When run, passes a list of stops to the listener of the task's view. Both owner.view and its
 * listener must be non-null.
 */
package com.weltevio.bustracker.widgets;

import java.util.List;

class StopsDeliveryRunnable implements Runnable 
{
	final StopEditRefreshTask owner;
	final List stops;
	
	StopsDeliveryRunnable(StopEditRefreshTask ref, List list)
	{
		owner = ref;
		stops = list;
	}
	
    @Override
    public void run() 
    {
        owner.view.listener.onStopsReady(stops);
    }
}
