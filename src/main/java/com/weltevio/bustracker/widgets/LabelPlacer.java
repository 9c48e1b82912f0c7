package com.weltevio.bustracker.widgets;

import android.widget.TextView;

/**
 * Callback that positions a TextView label at the given coordinates.
 */
public interface LabelPlacer
{
	/**
	 * 繪製文字
	 * @param view  TextView
	 * @param x  x坐標
	 * @param y  y坐標
	 */
	public void placeLabel(TextView view, float x, float y);
}
