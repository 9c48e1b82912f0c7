/*
 * Loads stops near the user in the background, remotely when AppConfig.isTaiwan() is true or from
 * the local database otherwise, then rebuilds the nearby stop list on the UI thread. onPreExecute
 * shows the progress bar; onPostExecute reads activity.stops and activity.stopGroups and either
 * shows the empty view or inflates one row per stop listing the routes grouped under that stop's
 * name.
 */
package com.weltevio.bustracker.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

import java.util.List;

class NearbyLoadTask extends AsyncTask<Void, Void, Void>
{
	final NearbyActivity activity;
	
	NearbyLoadTask(NearbyActivity activity)
	{
		this.activity = activity;
	}

    protected Void doInBackground(Void... params)
    {
    	BusDatabase db = BusDatabase.getInstance();
    	// The database is closed in finally even if loading throws; the error is only logged and
    	// onPostExecute still runs with whatever stops the activity holds.
    	SQLiteDatabase rdb = db.openWritableDatabase(activity);
    	try
    	{
    		if (AppConfig.isTaiwan())
    			activity.loadRemoteStops(db, rdb);
    		else
    			activity.loadLocalStops(db, rdb);
    	} catch (Exception e)
    	{
    		AppUtils.logDebug(e.toString());
    	} finally
    	{
    		rdb.close();
    	}
    	
    	return null;
    }
    
    protected void onPreExecute()
    {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
    }
    
    protected void onPostExecute(Void result)
    {
		try
		{
			activity.progressBar.setVisibility(View.GONE);
			// Old rows are removed first so repeated loads don't stack entries.
			activity.stopListLayout.removeAllViews();
			if (activity.stops.size() == 0)
			{
				// Show no results message
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.stopListLayout.setVisibility(View.GONE);
			} else
			{
				activity.stopListLayout.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
				
				LayoutInflater inflater = LayoutInflater.from(activity);
				for (StopLocation stop : activity.stops)
				{
					View stopView = inflater.inflate(LayoutResources.listitem_nearby, null, false);
					// Each row carries its stop as the tag and sends clicks to the activity.
					stopView.setTag(stop);
					stopView.setOnClickListener(activity);
					
					// Routes are looked up by stop name, so stops sharing a name share a route
					// list; e.g. routes 12 and 30 give "12, 30", and no entry gives an empty line.
					List<Trip> routes = activity.stopGroups.get(stop.name);
					StringBuilder routeList = new StringBuilder();
					if (routes != null)
					{
						for (int i = 0; i < routes.size(); i++)
						{
							Trip route = routes.get(i);
							if (i > 0)
								routeList.append(", ");
							routeList.append(route.routeName);
						}
					}
					
					stopView.findViewById(IdResources.layout_header).setBackgroundColor(activity.themeColor);
					((TextView)stopView.findViewById(IdResources.text_stopname)).setText(stop.name);
					((TextView)stopView.findViewById(IdResources.text_routename)).setText(routeList.toString());
					
					activity.stopListLayout.addView(stopView);
				}
			}
		} catch (Exception e)
		{
			AppUtils.logDebug(e.toString());
		}
    }
}
