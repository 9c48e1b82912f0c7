/*
 * Runs one bike station refresh. In the background it calls the downloader with stationHandler and
 * the bike server URL, reads the stations from activity.stations, builds stopList on the first
 * load, and builds a new icon cache keyed by count value. Back on the main thread it clears
 * activity.loadTask. When loading worked, it updates the map, list, visibility and distances. It
 * then posts a BikeRefreshRunnable, which calls loadStops again, so refreshes repeat while the
 * activity stays resumed.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.util.ArrayList;

class BikeLoadTask extends AsyncTask< Void, Void, Void >
{
    final BikeActivity activity;
    private boolean dataLoaded = false;

    BikeLoadTask( final BikeActivity activity )
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground( Void... params )
    {
        return prepareMarkers( params );
    }

    @Override
    protected void onPostExecute( Void result )
    {
        onMarkersPrepared( result );
    }

    protected Void prepareMarkers( Void... params )
    {
        // When the activity is not resumed nothing is downloaded, and dataLoaded stays false.
        if ( activity.isActivityResumed() == true )
        {
            try
            {
                // 取得站點資料
                Downloader.fetchCompressedXml( activity.stationHandler, AppConfig.getBikeServerUrl() );

                // The cache is replaced on every load, so the icons are rebuilt on each refresh.
                // Keys are count values, so stations with the same count share one icon.
                activity.iconCache = new SparseArray<>();

                // 建立站點列表
                if ( activity.stopList == null )
                {
                    // stopList is built only while it is still null, so later loads leave the
                    // existing list unchanged here.
                    activity.stopList = new ArrayList< StopInfo >();

                    for ( int i = 0; i < activity.stations.size(); i++ )
                    {
                        activity.stopList.add( activity.stations.valueAt( i ) );
                    }
                }

                // 準備地圖標記
                com.google.maps.android.ui.IconGenerator iconGenerator = new com.google.maps.android.ui.IconGenerator(
                        BikeLoadTask.this.activity );

                // Over the downloaded stations, not stopList, which the main thread sorts meanwhile.
                for ( int i = 0; i < activity.stations.size(); i++ )
                {
                    StopInfo stopInfo = activity.stations.valueAt( i );

                    // Each station needs icons for both its counts. For example, stopType 3 and
                    // sequence 12 ensure entries for keys 3 and 12, and each is created only the
                    // first time it is seen.
                    if ( activity.iconCache.get( stopInfo.stopType ) == null )
                    {
                        activity.iconCache.put( stopInfo.stopType,
                                                activity.createCountIcon( iconGenerator, stopInfo.stopType ) );
                    }

                    if ( activity.iconCache.get( stopInfo.sequence ) == null )
                    {
                        activity.iconCache.put( stopInfo.sequence,
                                                activity.createCountIcon( iconGenerator, stopInfo.sequence ) );
                    }
                }

                // Set only when every step above finished without an exception. A failure is
                // logged and leaves it false.
                this.dataLoaded = true;
            }
            catch ( Exception ex )
            {
                AppUtils.logDebug( ex.toString() );
            }
        }

        return null;
    }

    protected void onMarkersPrepared( Void args )
    {
        if ( activity.isActivityResumed() == true )
        {
            try
            {
                // loadTask is cleared before the update steps, so it is null even if one of them
                // throws.
                activity.loadTask = null;

                if ( this.dataLoaded == true )
                {
                    // 更新地圖
                    activity.refreshMap();
                    activity.splitPane.setVisibility( View.VISIBLE );
                    activity.progressBar.setVisibility( View.GONE );
                    activity.adapter.notifyDataSetChanged();
                    activity.refreshDistances();
                    // 顯示 Log
                    AppUtils.logDebug( "Ubike data downloaded." );
                }

                // 設定定時更新
                final Handler handler = new Handler();

                // The delay is 30 seconds after a successful load and 3 seconds after a failed
                // one, so a failed download is retried soon.
                handler.postDelayed( new BikeRefreshRunnable( BikeLoadTask.this ),
                        ( this.dataLoaded ) ? 30000L : 3000L );
            }
            catch ( Exception ex )
            {
                AppUtils.logDebug( ex.toString() );
            }
        }
    }
}
