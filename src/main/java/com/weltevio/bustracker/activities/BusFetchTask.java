/*
 * Downloads the route for activity.busInfo.routeId off the main thread. It tries again every three
 * seconds until a download succeeds or the activity stops being resumed. A result is stored in
 * activity.route. Back on the main thread, if a route is present, the content view is shown, the
 * progress and offline views are hidden, and the bus and stop markers are redrawn.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.view.View;

import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

class BusFetchTask extends AsyncTask< Void, Void, Void >
{
    final BusActivity activity;

    BusFetchTask( final BusActivity activity )
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground( Void... params )
    {
        return fetchBusRoute( params );
    }

    @Override
    protected void onPostExecute( Void result )
    {
        onBusRouteFetched( result );
    }

    protected Void fetchBusRoute( Void... params )
    {
        if ( activity.isActivityResumed() == true )
        {
            try
            {
                // 下載路線資料 (多次嘗試)
                final BusApiClient busClient = new BusApiClient();
                Trip fetched = null;

                // There is no limit on attempts. The loop ends only on success or when the
                // activity leaves the resumed state.
                while ( fetched == null && activity.isActivityResumed() == true )
                {
                    try
                    {
                        fetched = busClient.fetchRoute( activity.busInfo.routeId );
                    }
                    catch ( Exception ex1 )
                    {
                        // 重試下載
                        AppUtils.logDebug( ex1.toString() );

                        try
                        {
                            // An interrupt ends the wait early and is only logged, so the loop
                            // goes straight on to the next attempt.
                            Thread.sleep( 3000L );
                        }
                        catch ( InterruptedException ex2 )
                        {
                            AppUtils.logDebug( ex2.toString() );
                        }
                    }
                }

                if ( fetched != null )
                {
                    // Only a successful fetch replaces route, so an earlier route stays when the
                    // retries stop without a result.
                    activity.route = fetched;
                }
            }
            catch ( Exception ex )
            {
                AppUtils.logDebug( ex.toString() );
            }
        }

        return null;
    }

    protected void onBusRouteFetched( Void args )
    {
        // route can still hold an earlier result when this fetch failed, and then the screen is
        // shown with that route.
        if ( activity.isActivityResumed() == true && activity.route != null )
        {
            try
            {
                activity.containerLayout.setVisibility( View.VISIBLE );
                activity.progressBar.setVisibility( View.GONE );
                activity.offlineText.setVisibility( View.GONE );

                activity.onBusChanged();
                activity.redrawStopMarkers();
            }
            catch ( Exception ex )
            {
                AppUtils.logDebug( ex.toString() );
            }
        }
    }
}
