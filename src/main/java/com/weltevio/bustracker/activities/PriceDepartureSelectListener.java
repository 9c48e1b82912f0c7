package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.util.AppUtils;

class PriceDepartureSelectListener implements AdapterView.OnItemSelectedListener
{
	final PriceActivity activity;
	
	PriceDepartureSelectListener(PriceActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.setRouteIndex(position);
		activity.selectedTable = activity.filteredTables.get(position);
		activity.startStopIndex = 0;
		String[] stopList = activity.selectedTable.labels;
		final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, stopList);
		adapter2.setDropDownViewResource(LayoutResources.spinner_item);
		final Spinner selectFrom = (Spinner)activity.findViewById(IdResources.spinner_departure_stops);
		selectFrom.setAdapter(adapter2);
		if (!activity.rangeRestored)
		{
			try
			{
				int lastStopId = activity.getStopIndex();
				if (lastStopId >= 0 && lastStopId < stopList.length)
					selectFrom.setSelection(lastStopId);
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
