package com.weltevio.bustracker.activities;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

// dialog action item object class
class TrackerAction {
	/**
	 * One of 0, 1 or 2, checked by TrackerActionDialogFragment.onItemClick.
	 */
	public int action;
	public int titleRes;
	/**
	 * Drawn by TrackerActionAdapter as a 24dp icon in the accent color.
	 */
	public FontAwesomeIcons icon;

	final TrackerActionDialogFragment owner;
	
	// create an action instance with specified action and icon
	public TrackerAction(TrackerActionDialogFragment owner, int action, int titleRes, FontAwesomeIcons icon) {
		this.owner = owner;
		this.action = action;
		this.titleRes = titleRes;
		this.icon = icon;
	}
}
