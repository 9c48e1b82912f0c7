/*
 * Implemented by the Context hosting StopListView to receive a tapped estimation along with its
 * route id.
 */
package com.weltevio.bustracker.widgets;

import com.weltevio.bustracker.model2.ArrivalInfo;

public interface EstimationClickListener
{
	public void onEstimationClicked(int routeId, ArrivalInfo estimation);
}
