/*
 * Callback that receives a stops list when StopsDeliveryRunnable runs.
 */
package com.weltevio.bustracker.widgets;

import java.util.List;

public interface StopsListener
{
	public void onStopsReady(List stops);
}
