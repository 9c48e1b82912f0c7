/*
 * Holds named int constants, one per colour, that the rest of the app passes where a colour
 * reference is expected. Most are given inline and are compile-time constants, so the compiler
 * copies their values into each class that reads them. The rest are blank finals assigned in the
 * static block at the end. Those are set when this class is first initialised and are read from
 * this class at run time. They cannot serve as switch case labels or annotation values.
 */
package com.weltevio.bustracker;

/**
 * The class is final and has only static members, so no code here depends on an instance.
 */
public final class ColorResources {
	/**
	 * The abc_ entries and the others ending in _material_dark or _material_light come in
	 * dark/light pairs. Each member of a pair has its own value, so code choosing a theme variant
	 * must reference the right name.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d006d;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f0d006e;
	public static final int abc_color_highlight_material = 0x7f0d006f;
	/**
	 * Values do not follow name order. This one is numerically lower than the abc_ entries above
	 * it, so don't rely on ordering between constants.
	 */
	public static final int abc_input_method_navigation_guard = 0x7f0d0000;
	public static final int abc_primary_text_disable_only_material_dark = 0x7f0d0070;
	public static final int abc_primary_text_disable_only_material_light = 0x7f0d0071;
	public static final int abc_primary_text_material_dark = 0x7f0d0072;
	public static final int abc_primary_text_material_light = 0x7f0d0073;
	public static final int abc_search_url_text = 0x7f0d0074;
	public static final int abc_search_url_text_normal = 0x7f0d0001;
	public static final int abc_search_url_text_pressed = 0x7f0d0002;
	public static final int abc_search_url_text_selected = 0x7f0d0003;
	public static final int abc_secondary_text_material_dark = 0x7f0d0075;
	public static final int abc_secondary_text_material_light = 0x7f0d0076;
	public static final int accent_material_dark = 0x7f0d0004;
	public static final int accent_material_light = 0x7f0d0005;
	/**
	 * These are the first blank finals. app_color_accent through app_color_text get their values
	 * in the static block. Any field declared this way must be assigned there exactly once, or the
	 * class will not compile.
	 */
	public static final int app_color_accent;
	public static final int app_color_back_dark;
	public static final int app_color_back_light;
	public static final int app_color_primary;
	public static final int app_color_primary_dark;
	public static final int app_color_text;
	public static final int background_floating_material_dark = 0x7f0d000c;
	public static final int background_floating_material_light = 0x7f0d000d;
	public static final int background_material_dark = 0x7f0d000e;
	public static final int background_material_light = 0x7f0d000f;
	/**
	 * black and blue are also blank finals. A colour name alone does not tell whether a constant
	 * is inlined or assigned later, so check the declaration.
	 */
	public static final int black;
	public static final int blue;
	public static final int bright_foreground_disabled_material_dark = 0x7f0d0012;
	public static final int bright_foreground_disabled_material_light = 0x7f0d0013;
	public static final int bright_foreground_inverse_material_dark = 0x7f0d0014;
	public static final int bright_foreground_inverse_material_light = 0x7f0d0015;
	public static final int bright_foreground_material_dark = 0x7f0d0016;
	public static final int bright_foreground_material_light = 0x7f0d0017;
	public static final int brown = 0x7f0d0018;
	public static final int buffer_dark = 0x7f0d0019;
	public static final int buffer_light = 0x7f0d001a;
	public static final int bus_default = 0x7f0d001b;
	public static final int bus_fukang = 0x7f0d001c;
	public static final int bus_lowfloor = 0x7f0d001d;
	public static final int button_material_dark = 0x7f0d001e;
	public static final int button_material_light = 0x7f0d001f;
	public static final int common_action_bar_splitter = 0x7f0d0020;
	public static final int common_signin_btn_dark_text_default = 0x7f0d0021;
	public static final int common_signin_btn_dark_text_disabled = 0x7f0d0022;
	public static final int common_signin_btn_dark_text_focused = 0x7f0d0023;
	public static final int common_signin_btn_dark_text_pressed = 0x7f0d0024;
	public static final int common_signin_btn_default_background = 0x7f0d0025;
	public static final int common_signin_btn_light_text_default = 0x7f0d0026;
	public static final int common_signin_btn_light_text_disabled = 0x7f0d0027;
	public static final int common_signin_btn_light_text_focused = 0x7f0d0028;
	public static final int common_signin_btn_light_text_pressed = 0x7f0d0029;
	public static final int common_signin_btn_text_dark = 0x7f0d0077;
	public static final int common_signin_btn_text_light = 0x7f0d0078;
	public static final int dark_blue_grey = 0x7f0d002a;
	/**
	 * dark_gray, gray, light_gray and orange are blank finals scattered among inline neighbours.
	 * Their values live in the static block.
	 */
	public static final int dark_gray;
	public static final int dim_foreground_disabled_material_dark = 0x7f0d002c;
	public static final int dim_foreground_disabled_material_light = 0x7f0d002d;
	public static final int dim_foreground_material_dark = 0x7f0d002e;
	public static final int dim_foreground_material_light = 0x7f0d002f;
	public static final int foreground_material_dark = 0x7f0d0030;
	public static final int foreground_material_light = 0x7f0d0031;
	public static final int gray;
	public static final int green = 0x7f0d0033;
	public static final int highlighted_text_material_dark = 0x7f0d0034;
	public static final int highlighted_text_material_light = 0x7f0d0035;
	public static final int hint_foreground_material_dark = 0x7f0d0036;
	public static final int hint_foreground_material_light = 0x7f0d0037;
	public static final int light_blue_grey = 0x7f0d0038;
	public static final int light_gray;
	public static final int material_blue_grey_800 = 0x7f0d003a;
	public static final int material_blue_grey_900 = 0x7f0d003b;
	public static final int material_blue_grey_950 = 0x7f0d003c;
	public static final int material_deep_teal_200 = 0x7f0d003d;
	public static final int material_deep_teal_500 = 0x7f0d003e;
	public static final int material_grey_100 = 0x7f0d003f;
	public static final int material_grey_300 = 0x7f0d0040;
	public static final int material_grey_50 = 0x7f0d0041;
	public static final int material_grey_600 = 0x7f0d0042;
	public static final int material_grey_800 = 0x7f0d0043;
	public static final int material_grey_850 = 0x7f0d0044;
	public static final int material_grey_900 = 0x7f0d0045;
	public static final int orange;
	public static final int pink = 0x7f0d0047;
	public static final int primary_dark_material_dark = 0x7f0d0048;
	public static final int primary_dark_material_light = 0x7f0d0049;
	public static final int primary_material_dark = 0x7f0d004a;
	public static final int primary_material_light = 0x7f0d004b;
	public static final int primary_text_default_material_dark = 0x7f0d004c;
	public static final int primary_text_default_material_light = 0x7f0d004d;
	public static final int primary_text_disabled_material_dark = 0x7f0d004e;
	public static final int primary_text_disabled_material_light = 0x7f0d004f;
	public static final int purple = 0x7f0d0050;
	public static final int red;
	public static final int ripple_material_dark = 0x7f0d0052;
	public static final int ripple_material_light = 0x7f0d0053;
	public static final int secondary_text_default_material_dark = 0x7f0d0054;
	public static final int secondary_text_default_material_light = 0x7f0d0055;
	public static final int secondary_text_disabled_material_dark = 0x7f0d0056;
	public static final int secondary_text_disabled_material_light = 0x7f0d0057;
	/**
	 * stop_arrived through stop_timeout are six inline constants with consecutive values, one per
	 * named state.
	 */
	public static final int stop_arrived = 0x7f0d0058;
	public static final int stop_arriving = 0x7f0d0059;
	public static final int stop_default = 0x7f0d005a;
	public static final int stop_loading = 0x7f0d005b;
	public static final int stop_ontheway = 0x7f0d005c;
	public static final int stop_timeout = 0x7f0d005d;
	public static final int switch_thumb_disabled_material_dark = 0x7f0d005e;
	public static final int switch_thumb_disabled_material_light = 0x7f0d005f;
	public static final int switch_thumb_material_dark = 0x7f0d0079;
	public static final int switch_thumb_material_light = 0x7f0d007a;
	public static final int switch_thumb_normal_material_dark = 0x7f0d0060;
	public static final int switch_thumb_normal_material_light = 0x7f0d0061;
	/**
	 * text_default through text_hint, seven fields, are blank finals, while text_reverse just
	 * after them is inline.
	 */
	public static final int text_default;
	public static final int text_directions_detail;
	public static final int text_directions_time;
	public static final int text_emptyview;
	public static final int text_file;
	public static final int text_highlight;
	public static final int text_hint;
	public static final int text_reverse = 0x7f0d0069;
	public static final int translucent = 0x7f0d006a;
	/**
	 * transparent and white close the list of blank finals.
	 */
	public static final int transparent;
	public static final int white;

	static {
		// These six values fill the consecutive gap between accent_material_light and
		// background_floating_material_dark, so each stays distinct from its neighbours.
		app_color_accent = 0x7f0d0006;
		app_color_back_dark = 0x7f0d0007;
		app_color_back_light = 0x7f0d0008;
		app_color_primary = 0x7f0d0009;
		app_color_primary_dark = 0x7f0d000a;
		app_color_text = 0x7f0d000b;
		black = 0x7f0d0010;
		blue = 0x7f0d0011;
		dark_gray = 0x7f0d002b;
		gray = 0x7f0d0032;
		light_gray = 0x7f0d0039;
		orange = 0x7f0d0046;
		red = 0x7f0d0051;
		text_default = 0x7f0d0062;
		text_directions_detail = 0x7f0d0063;
		text_directions_time = 0x7f0d0064;
		text_emptyview = 0x7f0d0065;
		text_file = 0x7f0d0066;
		text_highlight = 0x7f0d0067;
		text_hint = 0x7f0d0068;
		transparent = 0x7f0d006b;
		white = 0x7f0d006c;
	}
}
