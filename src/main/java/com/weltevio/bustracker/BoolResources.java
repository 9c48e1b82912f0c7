/*
 * Holds the ids of bool resources as literal numbers instead of reading them from R. Each value
 * must stay equal to the id aapt assigns to that name, or a lookup reads a different resource or
 * fails.
 */
package com.weltevio.bustracker;

public final class BoolResources {
	/**
	 * The abc_ entries keep the names of the support library's bool resources. Like the default_
	 * entries, they are plain int fields with no link to R.
	 */
	public static final int abc_action_bar_embed_tabs = 0x7f080003;
	public static final int abc_action_bar_embed_tabs_pre_jb = 0x7f080001;
	public static final int abc_action_bar_expanded_action_views_exclusive = 0x7f080004;
	public static final int abc_allow_stacked_button_bar = 0x7f080000;
	public static final int abc_config_actionMenuItemAllCaps = 0x7f080005;
	public static final int abc_config_allowActionMenuItemTextWithIcon = 0x7f080002;
	public static final int abc_config_closeDialogWhenTouchOutside = 0x7f080006;
	public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f080007;
	public static final int default_accept_information_enabled;
	public static final int default_alarm_forever = 0x7f080009;
	public static final int default_dashboard_simple;
	public static final int default_increment_update_enabled;
	public static final int default_lock_screen;

	static {
		// These four are assigned in this block rather than at declaration, so they are not
		// compile-time constants. Callers read them at run time and cannot use them as switch case
		// labels.
		default_accept_information_enabled = 0x7f080008;
		default_dashboard_simple = 0x7f08000a;
		default_increment_update_enabled = 0x7f08000b;
		default_lock_screen = 0x7f08000c;
	}
}
