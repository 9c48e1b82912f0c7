/*
 * Reloads the fare rows for one table: it clears the list on the UI thread, fetches prices with
 * the given count and offset in the background, then refreshes the list and scrolls to the start
 * stop.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;

import java.util.ArrayList;

class PriceLoadTask extends AsyncTask<Void, Integer, Void> {
	final PriceActivity activity;
	
	private FareTable fareTable;
	private int count;
	private int offset;

	public PriceLoadTask(PriceActivity activity, FareTable fareTable, int count, int offset) {
		this.activity = activity;
		
		this.fareTable = fareTable;
		this.count = count;
		this.offset = offset;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Emptying the list first lets the adapter show a blank list while the load runs.
		activity.priceItems = new ArrayList<PriceItem>();
		
		activity.listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		activity.priceItems = PriceActivity.loadPrices(activity, fareTable, count, offset);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		activity.listAdapter.notifyDataSetChanged();
		activity.priceListView.setSelection(activity.startStopIndex);
	}
}
