/*
 * Reverse-geocodes the nearby screen's current location in the background and shows the address.
 * doInBackground derives a prefix from the location's provider and sets the address text;
 * onPostExecute reads both on the UI thread and writes to addressView.
 */
package com.weltevio.bustracker.activities;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.util.AppUtils;

class NearbyAddressTask extends AsyncTask<Void, Void, Void>
{
	final NearbyActivity activity;
	private String providerPrefix;
	private String address;
	
	NearbyAddressTask(NearbyActivity activity)
	{
		this.activity = activity;
		this.providerPrefix = "";
		this.address = "";
	}

    protected Void doInBackground(Void... params)
    {
    	try
    	{
    		// Reverse geocode the current location
    		Location pos = activity.locationTracker.getLocation();
			double longitude = pos.getLongitude();
			double latitude = pos.getLatitude();
			// The prefix stays empty for an unrecognized provider, and onPostExecute then shows
			// the no-provider message instead of the address.
			providerPrefix = "";
			String provider = pos.getProvider();
			if (provider.equals(LocationManager.GPS_PROVIDER))
				providerPrefix = "(GPS) ";
			else if (provider.equals(LocationManager.NETWORK_PROVIDER))
				providerPrefix = "(NET) ";
			else if (provider.equals("fused"))
				providerPrefix = " ";
			address = LocationProvider.reverseGeocode(activity, longitude, latitude);
			if (address == null)
			{
				if (AppConfig.isChinese())
					address = "";
				else
					address = "Unknown Address";
			}
    	} catch (Exception e)
    	{
    		// Any exception falls back to the same placeholder as a null geocode result.
    		address = AppConfig.isChinese() ? "" : "Unknown Address";
    	}
    	return null;
    }
    
    protected void onPostExecute(Void result)
    {
		try
		{
			// The prefix itself is never displayed; it only decides between the message and the
			// address.
			if (providerPrefix.equals(""))
			{
				activity.addressView.setText(StringResources.location_message_no_provider);
			} else
			{
				// An asterisk is prepended when the tracker reports isFallback().
				if (activity.locationTracker != null && activity.locationTracker.isFallback())
					activity.addressView.setText("*" + address);
				else
					activity.addressView.setText(address);
			}
		} catch (Exception e)
		{
			AppUtils.logDebug(e.toString());
		}
    }
}
