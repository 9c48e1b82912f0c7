/*
 * Start, stop and latest-fix contract that LocationProvider drives for either implementation.
 */
package com.weltevio.bustracker.data;

import android.location.Location;

interface LocationSource
{
	public abstract void start();

	public abstract void stop();

	public abstract Location getLocation();
}
