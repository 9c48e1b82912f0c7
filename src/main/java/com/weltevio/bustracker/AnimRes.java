/*
 * Gives the four animation resources short aliases. Each one is copied from the matching R.anim
 * field, so renaming an anim file breaks compilation here.
 */
package com.weltevio.bustracker;

/**
 * Animation ids. The values are read from the R class that aapt writes from res/anim.
 */
public final class AnimRes {
	public static final int hold = R.anim.hold;
	public static final int popup = R.anim.popup;
	public static final int slide_bottom_in = R.anim.slide_bottom_in;
	public static final int slide_bottom_out = R.anim.slide_bottom_out;
}
