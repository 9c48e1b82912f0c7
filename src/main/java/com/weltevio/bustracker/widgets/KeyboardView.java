/*
 * Vertical stack of horizontal rows that addKey creates as needed. Each row's weight sum equals
 * the column count and each key's weight equals its span, so a span of 1 in a 4-column layout
 * takes a quarter of the width. One click handler serves every key and forwards its label.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Keypad of text keys laid out in rows of a set number of columns. A key may span several
 * columns. A tap on a key passes its label to the OnTextSelectedListener.
 */
public class KeyboardView extends LinearLayout implements View.OnClickListener {

	private OnTextSelectedListener listener;
	private int columns = 1;
	private LinearLayout row;
	/**
	 * Columns used so far in the current row; only meaningful while row is non-null.
	 */
	private int rowFill;

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setKeypadViewListener(OnTextSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes all keys and starts a new layout with the given number of columns.
	 */
	public void setLayout(int columns) {
		removeAllViews();
		this.columns = columns;
		this.row = null;
	}

	/**
	 * Adds a key spanning rowSpan columns, starting a new row when it does not fit the current one.
	 */
	public void addKey(String label, int rowSpan) {
		// Example with 3 columns: spans 1 and 1 fill 2, then a span of 2 makes 4 > 3, so a new row
		// opens and rowFill restarts at 0.
		if (row == null || rowFill + rowSpan > columns) {
			row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			row.setWeightSum(columns);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rowFill = 0;
		}
		Button key = new Button(getContext());
		key.setText(label);
		key.setOnClickListener(this);
		row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, rowSpan));
		rowFill += rowSpan;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTextSelected(((Button) v).getText().toString());
		}
	}
}
