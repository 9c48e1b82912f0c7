/*
 * Vertical, centred placeholder built in code from an icon, a 20 sp title and a summary, all in
 * the text_emptyview colour. The views stay empty until setContent picks the glyph by IconType and
 * sets both strings from resources.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.weltevio.bustracker.ColorResources;

/**
 * Shown in place of an empty list: a large icon, a title and a summary.
 */
public class EmptyView extends LinearLayout {

	/**
	 * Glyph for each IconType, in the enum's order.
	 */
	private static final Icon[] ICONS = {
			IoniconsIcons.ion_chatbubble, IoniconsIcons.ion_clock, IoniconsIcons.ion_compass,
			IoniconsIcons.ion_eye, IoniconsIcons.ion_heart, IoniconsIcons.ion_key,
			IoniconsIcons.ion_male, IoniconsIcons.ion_film_marker, IoniconsIcons.ion_music_note,
			IoniconsIcons.ion_ios_photos, IoniconsIcons.ion_image, IoniconsIcons.ion_search,
			IoniconsIcons.ion_map, IoniconsIcons.ion_star, IoniconsIcons.ion_android_stopwatch,
			IoniconsIcons.ion_monitor };

	private ImageView iconView;
	private TextView titleView;
	private TextView summaryView;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Read once for the two text views; setContent tints the glyph with the same colour
		// through colorRes.
		int color = getResources().getColor(ColorResources.text_emptyview);

		iconView = new ImageView(context);
		addView(iconView);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTextColor(color);
		addView(titleView);

		summaryView = new TextView(context);
		summaryView.setGravity(Gravity.CENTER);
		summaryView.setTextColor(color);
		addView(summaryView);
	}

	public void setContent(IconType icon, int titleRes, int summaryRes) {
		// The glyph is ICONS at the enum constant's ordinal, so reordering IconType or the array
		// changes the icon, and a constant past the array's sixteenth entry throws
		// ArrayIndexOutOfBoundsException. The glyph is drawn at 64 dp.
		iconView.setImageDrawable(new IconDrawable(getContext(), ICONS[icon.ordinal()])
				.colorRes(ColorResources.text_emptyview).sizeDp(64));
		titleView.setText(titleRes);
		summaryView.setText(summaryRes);
	}
}
