/*
 * Builds the rows of the fare list from the activity's priceItems and the labels of its
 * selectedTable. Each row is a vertical layout with a label line above a horizontal strip of four
 * price cells. createRow builds a row once and stores a PriceViewHolder in its tag, so recycled
 * rows are rebound without view lookups. getView fills the cells, colors each price by its sign,
 * alternates backgrounds and highlights the row at startStopIndex, where only the label is shown.
 * Any exception while binding turns the whole row into ERROR cells.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevio.bustracker.util.AppUtils;

class PriceAdapter extends BaseAdapter {
	final PriceActivity activity;
	
	PriceAdapter(PriceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null priceItems reports zero rows instead of failing.
		return (activity.priceItems == null) ? 0 : activity.priceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.priceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is built only when there is none to recycle; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = createRow();
		}

		PriceViewHolder holder = null;
		
		// The position indexes both priceItems and selectedTable.labels, so the two must line up;
		// a missing item or label, or a null table, throws and lands in the catch below.
		try {
			PriceItem item = activity.priceItems.get(position);

			// Set text of cells.
			holder = (PriceViewHolder) convertView.getTag();
			
			holder.labelView.setText(activity.selectedTable.labels[position]);
			
			holder.price1View.setText(item.getPrice1());
			// The text comes from the formatted getter and the color from the raw int, so both
			// follow the same zero, negative and positive cases.
			setPriceColor(holder.price1View, item.price1);
			
			holder.price2View.setText(item.getPrice2());
			setPriceColor(holder.price2View, item.price2);
			
			holder.price3View.setText(item.getPrice3());
			setPriceColor(holder.price3View, item.price3);
			
			holder.price4View.setText(item.getPrice4());
			setPriceColor(holder.price4View, item.price4);
		} catch (Exception e) {
			// Set cells to error state.
			holder = (PriceViewHolder) convertView.getTag();

			holder.labelView.setText("ERROR");

			holder.price1View.setText("ERROR");
			// A price of -1 selects the red error color in setPriceColor.
			setPriceColor(holder.price1View, -1);

			holder.price2View.setText("ERROR");
			setPriceColor(holder.price2View, -1);

			holder.price3View.setText("ERROR");
			setPriceColor(holder.price3View, -1);

			holder.price4View.setText("ERROR");
			setPriceColor(holder.price4View, -1);
		}

		// Alternate row background colors.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(activity.lightGrayColor);
		}
		else {
			convertView.setBackgroundColor(activity.whiteColor);
		}

		// The start stop row overrides the alternating color, prefixes its label and hides the
		// price strip, leaving only a larger white label.
		if (position == activity.startStopIndex) {
			convertView.setBackgroundColor(activity.orangeColor);
			
			holder.labelView.setTextColor(activity.whiteColor);
			holder.labelView.setText("起站: " + holder.labelView.getText());
			holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			holder.row.setVisibility(View.GONE);
		}
		else {
			// Every other row must reset the label color, size and strip visibility, because a
			// recycled view may have been the start row before.
			holder.labelView.setTextColor(activity.grayColor);
			holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			holder.row.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * Zero prices are blue, negative prices red and positive prices black, matching the fixed
	 * text, ERROR and amount text from PriceItem.
	 */
	private void setPriceColor(TextView priceView, int price) {
		if (price == 0) {
			priceView.setTextColor(activity.blueColor);
		} else if (price < 0) {
			priceView.setTextColor(activity.redColor);
		} else {
			priceView.setTextColor(activity.blackColor);
		}
	}

	/**
	 * Paddings are given in dp and converted to pixels for the current screen density.
	 */
	private View createRow() {
		Context context = activity;
		Resources res = activity.getResources();

		int padding = AppUtils.dpToPx(res, 4);

		// Parent container.
		LinearLayout container = new LinearLayout(context);
		container.setPadding(padding, padding, padding, padding);
		container.setOrientation(LinearLayout.VERTICAL);

		// Label cell.
		TextView labelView = new TextView(context);
		labelView.setPadding(0, 0, AppUtils.dpToPx(res, 4), 0);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		container.addView(labelView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Prices container.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);

		container.addView(row, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams rowChildParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Weight 1 on the params shared by all four cells splits the strip width equally among
		// them.
		rowChildParams.weight = 1;

		TextView price1View = createCell(context);
		row.addView(price1View, rowChildParams);

		TextView price2View = createCell(context);
		row.addView(price2View, rowChildParams);

		TextView price3View = createCell(context);
		row.addView(price3View, rowChildParams);

		TextView price4View = createCell(context);
		row.addView(price4View, rowChildParams);
		
		PriceViewHolder holder = new PriceViewHolder(this);
		
		holder.row = row;
		holder.labelView = labelView;
		holder.price1View = price1View;
		holder.price2View = price2View;
		holder.price3View = price3View;
		holder.price4View = price4View;
		
		// getView reads this tag back to reach the cells, so every row it binds must come from
		// createRow.
		container.setTag(holder);
		
		return container;
	}

	/**
	 * Cells are single-line and right-aligned, with 4 dp of right padding.
	 */
	private TextView createCell(Context context) {
		TextView cell = new TextView(context);
		
		Resources res = context.getResources();

		cell.setGravity(Gravity.RIGHT);
		cell.setPadding(0, 0, AppUtils.dpToPx(res, 4), 0);
		cell.setSingleLine(true);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		return cell;
	}
}
