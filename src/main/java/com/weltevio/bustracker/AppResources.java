/*
 * Mirrors the drawables under their R.drawable names, so callers can use one class instead of R.
 * Each value is copied from R when the class initialises, so the numbers always match what aapt
 * assigned. Renaming or deleting a drawable file removes its R field, and this class stops
 * compiling until the line is changed.
 */
package com.weltevio.bustracker;

/**
 * Drawable ids. The values are read from the R class that aapt writes from res/drawable.
 */
public final class AppResources {
	/**
	 * Only the name links a field to its drawable. The value is whatever R holds, not a number
	 * written here, unlike BoolResources and MenuResources.
	 */
	public static final int circle_green = R.drawable.circle_green;
	public static final int circle_purple = R.drawable.circle_purple;
	public static final int circle_red = R.drawable.circle_red;
	public static final int ic_directions_bus_white_24dp = R.drawable.ic_directions_bus_white_24dp;
	public static final int ic_launcher = R.drawable.ic_launcher;
	public static final int ic_remove_circle_outline_white_24dp = R.drawable.ic_remove_circle_outline_white_24dp;
	public static final int listitem_buffer = R.drawable.listitem_buffer;
	public static final int listitem_default = R.drawable.listitem_default;
	public static final int listitem_even_bg = R.drawable.listitem_even_bg;
	public static final int listitem_selected = R.drawable.listitem_selected;
	public static final int text_bus_fukang = R.drawable.text_bus_fukang;
	public static final int text_bus_lowfloor = R.drawable.text_bus_lowfloor;
	public static final int text_bus_normal = R.drawable.text_bus_normal;
	public static final int text_estimate_arrived = R.drawable.text_estimate_arrived;
	public static final int text_estimate_arriving = R.drawable.text_estimate_arriving;
	public static final int text_estimate_default = R.drawable.text_estimate_default;
	public static final int text_estimate_loading = R.drawable.text_estimate_loading;
	public static final int text_estimate_ontheway = R.drawable.text_estimate_ontheway;
	public static final int text_estimate_timeout = R.drawable.text_estimate_timeout;
	public static final int text_estimate_unknown = R.drawable.text_estimate_unknown;
	public static final int text_train_default = R.drawable.text_train_default;
	public static final int text_train_delay = R.drawable.text_train_delay;
	public static final int tracker_offline = R.drawable.tracker_offline;
	public static final int tracker_online = R.drawable.tracker_online;
	/**
	 * The transit_ fields continue the alphabetical order of the rest. The order has no effect on
	 * the values, which come from R.
	 */
	public static final int transit_arrow = R.drawable.transit_arrow;
	public static final int transit_bicycle = R.drawable.transit_bicycle;
	public static final int transit_bus = R.drawable.transit_bus;
	public static final int transit_car = R.drawable.transit_car;
	public static final int transit_dash_blue = R.drawable.transit_dash_blue;
	public static final int transit_dash_gray = R.drawable.transit_dash_gray;
	public static final int transit_point_a = R.drawable.transit_point_a;
	public static final int transit_point_b = R.drawable.transit_point_b;
	public static final int transit_train = R.drawable.transit_train;
	public static final int transit_walk = R.drawable.transit_walk;
	public static final int transit_walk_child = R.drawable.transit_walk_child;
	public static final int transit_walk_dog = R.drawable.transit_walk_dog;
}
