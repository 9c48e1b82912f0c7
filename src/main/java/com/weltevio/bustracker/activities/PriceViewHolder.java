package com.weltevio.bustracker.activities;

import android.view.View;
import android.widget.TextView;

/***
 * The view holder for a number of controls that represents a row in price list.
 *
 */
class PriceViewHolder {
	final PriceAdapter adapter;
	
	/**
	 * This is the line of price cells, which is hidden on the start-stop row.
	 */
	View row;
	TextView labelView;
	TextView price1View;
	TextView price2View;
	TextView price3View;
	TextView price4View;
	
	PriceViewHolder(PriceAdapter adapter) {
		this.adapter = adapter;
	}
}
