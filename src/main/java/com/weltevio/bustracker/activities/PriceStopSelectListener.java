/*
 * Handles a departure-stop choice on the fare screen: saves the index and, when a fare table is
 * selected, starts a PriceLoadTask for that table from the chosen stop across all its labels.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.AdapterView;

class PriceStopSelectListener implements AdapterView.OnItemSelectedListener
{
	final PriceActivity activity;
	
	PriceStopSelectListener(PriceActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.setStopIndex(position);
		if (activity.selectedTable != null)
		{
			activity.startStopIndex = position;
			PriceLoadTask loadTask = new PriceLoadTask(activity, activity.selectedTable, activity.selectedTable.labels.length, position);
			loadTask.execute();
		}
		// Marks setup done so later route changes don't reapply the saved stop index.
		activity.selectionRestored = true;
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
