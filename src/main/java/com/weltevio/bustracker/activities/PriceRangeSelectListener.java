/*
 * Filters PriceActivity's fare tables by the hundred-block of route numbers picked in the range
 * spinner, then fills the route spinner with the matching labels. Each selection replaces the
 * activity's filteredTables and routeLabels lists, so their indexes line up with the route
 * spinner's positions. The saved route position is reapplied only while selectionRestored is
 * false.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;

class PriceRangeSelectListener implements AdapterView.OnItemSelectedListener
{
	final PriceActivity activity;
	
	PriceRangeSelectListener(PriceActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.setRangeIndex(position);
		// Position p covers sequences from p*100 up to but not including (p+1)*100; for example,
		// position 2 keeps 200 to 299.
		int fromRoute = (position * 100);
		int toRoute = ((position+1) * 100);
		activity.filteredTables = new ArrayList<FareTable>();
		activity.routeLabels = new ArrayList<String>();
		for (FareTable table : activity.routeList)
		{
			// The -1 default puts a sequence that does not parse into the negative case below.
			int routeSeq = AppUtils.parseIntOrDefault(table.sequence, -1);
			// The last group also collects routes without a numeric sequence
			if ((position == 4) && ((routeSeq < 0) || (routeSeq >= 400)))
			{
				activity.filteredTables.add(table);
				activity.routeLabels.add(String.format("%s %s", table.sequence, table.note));
				continue;
			}
			if (routeSeq < fromRoute || routeSeq >= toRoute)
				continue;
			activity.filteredTables.add(table);
			activity.routeLabels.add(String.format("%s %s", table.sequence, table.note));
		}
		String[] labels = activity.routeLabels.toArray(new String[activity.routeLabels.size()]);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(LayoutResources.spinner_item);
		final Spinner routeSpinner = (Spinner)activity.findViewById(IdResources.spinner_routes);
		routeSpinner.setAdapter(adapter);
		if (!activity.selectionRestored)
		{
			try
			{
				int savedIndex = activity.getRouteIndex();
				// The bounds check keeps a saved index from an earlier, longer list from selecting
				// past the end.
				if (savedIndex >= 0 && savedIndex < labels.length)
					routeSpinner.setSelection(savedIndex);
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
