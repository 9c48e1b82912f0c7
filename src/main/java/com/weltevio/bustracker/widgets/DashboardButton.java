/*
 * Vertical button layout holding an icon view and a title that stays hidden until text is set.
 * Both icon setters put in a new CircleIconDrawable: setIcon draws it as a ring, setTitleIcon as a
 * filled disc with a white glyph, each in the given colour.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.Icon;
import com.weltevio.bustracker.drawable.CircleIconDrawable;

/**
 * Dashboard button: an icon above an optional title. Section buttons show the icon in a ring,
 * toolbar buttons show it on a filled disc with their title below.
 */
public class DashboardButton extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	public DashboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		iconView = new ImageView(context);
		// 48 dp converted to pixels with the display density, so a density of 2 gives a 96 px
		// minimum.
		iconView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics()));
		// Height 0 with weight 1 lets the icon take whatever height the title leaves.
		addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		// GONE rather than invisible, so an untitled button gives the icon the full height.
		titleView.setVisibility(View.GONE);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIcon(Icon icon, int color) {
		iconView.setImageDrawable(new CircleIconDrawable(getContext(), icon).setColor(color).setFilled(false));
	}

	public void setTitleIcon(Icon icon, int color) {
		iconView.setImageDrawable(new CircleIconDrawable(getContext(), icon).setColor(color).setFilled(true));
	}

	public void setText(int resId) {
		setText(getResources().getString(resId));
	}

	public void setText(String text) {
		titleView.setText(text);
		titleView.setVisibility(View.VISIBLE);
	}
}
