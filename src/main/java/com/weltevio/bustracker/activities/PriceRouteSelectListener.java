/*
 * Handles a route choice on the fare screen: stores the route index, selects the matching filtered
 * fare table, resets the start stop, and refills the departure-stop spinner with that table's
 * labels. Until the first stop selection, it also restores the saved stop index when in range.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.util.AppUtils;

class PriceRouteSelectListener implements AdapterView.OnItemSelectedListener
{
	final PriceActivity activity;
	
	PriceRouteSelectListener(PriceActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.setRouteIndex(position);
		// The position indexes filteredTables, so the route spinner must list the tables in the
		// same order.
		activity.selectedTable = activity.filteredTables.get(position);
		activity.startStopIndex = 0;
		String[] stopList = activity.selectedTable.labels;
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, stopList);
		adapter.setDropDownViewResource(LayoutResources.spinner_item);
		final Spinner stopSpinner = (Spinner)activity.findViewById(IdResources.spinner_departure_stops);
		stopSpinner.setAdapter(adapter);
		// selectionRestored is set by PriceStopSelectListener after its first selection; e.g. a
		// saved index of 4 with only 3 stops is ignored and the spinner stays on stop 0.
		if (!activity.selectionRestored)
		{
			try
			{
				int savedIndex = activity.getStopIndex();
				if (savedIndex >= 0 && savedIndex < stopList.length)
					stopSpinner.setSelection(savedIndex);
			} catch (Exception e)
			{
				AppUtils.logDebug(e.toString());
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
