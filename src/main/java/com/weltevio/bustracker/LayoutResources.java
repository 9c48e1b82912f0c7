/*
 * Holds one named int constant per layout name and has no methods or state. As in IdResources,
 * each field is a static final int set from a literal, so readers get the number copied in at
 * compile time and need recompiling when a value changes. Values run from 2130903040 to
 * 2130903142, all below the 2131623936 where IdResources begins, so the two classes never share a
 * number.
 */
package com.weltevio.bustracker;

// Layout resource ids
public final class LayoutResources {
  /**
   * The first value, 2130903040, is the base of a sequence that rises by exactly one per line down
   * to fragment_metro (2130903094). Within that span a field's value is 2130903040 plus its
   * position from the top, counting from zero; for example, abc_action_mode_bar, sixth in the
   * list, is 2130903040 + 5 = 2130903045.
   */
  public static final int abc_action_bar_title_item = 2130903040;
  public static final int abc_action_bar_up_container = 2130903041;
  public static final int abc_action_bar_view_list_nav_layout = 2130903042;
  public static final int abc_action_menu_item_layout = 2130903043;
  public static final int abc_action_menu_layout = 2130903044;
  public static final int abc_action_mode_bar = 2130903045;
  public static final int abc_action_mode_close_item_material = 2130903046;
  public static final int abc_activity_chooser_view = 2130903047;
  public static final int abc_activity_chooser_view_list_item = 2130903048;
  public static final int abc_alert_dialog_button_bar_material = 2130903049;
  public static final int abc_alert_dialog_material = 2130903050;
  public static final int abc_dialog_title_material = 2130903051;
  public static final int abc_expanded_menu_layout = 2130903052;
  public static final int abc_list_menu_item_checkbox = 2130903053;
  public static final int abc_list_menu_item_icon = 2130903054;
  public static final int abc_list_menu_item_layout = 2130903055;
  public static final int abc_list_menu_item_radio = 2130903056;
  public static final int abc_popup_menu_item_layout = 2130903057;
  public static final int abc_screen_content_include = 2130903058;
  public static final int abc_screen_simple = 2130903059;
  public static final int abc_screen_simple_overlay_action_mode = 2130903060;
  public static final int abc_screen_toolbar = 2130903061;
  public static final int abc_search_dropdown_item_icons_2line = 2130903062;
  public static final int abc_search_view = 2130903063;
  public static final int abc_select_dialog_material = 2130903064;
  /**
   * activity_alarm through activity_train take 2130903065 to 2130903087, one apart in listing
   * order, so the activity_ names form a contiguous block of 23 values.
   */
  public static final int activity_alarm = 2130903065;
  public static final int activity_alarm_options = 2130903066;
  public static final int activity_bike = 2130903067;
  public static final int activity_bus = 2130903068;
  public static final int activity_campaign = 2130903069;
  public static final int activity_color = 2130903070;
  public static final int activity_dashboard = 2130903071;
  public static final int activity_directions = 2130903072;
  public static final int activity_favorites = 2130903073;
  public static final int activity_metro = 2130903074;
  public static final int activity_nearby = 2130903075;
  public static final int activity_passby = 2130903076;
  public static final int activity_placepicker = 2130903077;
  public static final int activity_price = 2130903078;
  public static final int activity_route = 2130903079;
  public static final int activity_routemap = 2130903080;
  public static final int activity_search = 2130903081;
  public static final int activity_settings = 2130903082;
  public static final int activity_splash = 2130903083;
  public static final int activity_stopmap = 2130903084;
  public static final int activity_stoppicker = 2130903085;
  public static final int activity_tracker = 2130903086;
  public static final int activity_train = 2130903087;
  public static final int dialog_bike_options = 2130903088;
  public static final int dialog_favorite_add = 2130903089;
  public static final int dialog_tracker_content = 2130903090;
  public static final int dialog_train_stations = 2130903091;
  public static final int dialog_train_timetable = 2130903092;
  public static final int dialog_webview = 2130903093;
  public static final int fragment_metro = 2130903094;
  /**
   * fragment_tracker is 2130903096, two above fragment_metro's 2130903094. From here on, each line
   * again rises by one up to 2130903142, so position-based arithmetic must add one extra for
   * fields from this line onward. For example, info_window is 2130903097, not 2130903096.
   */
  public static final int fragment_tracker = 2130903096;
  public static final int info_window = 2130903097;
  public static final int list_default = 2130903098;
  public static final int list_reorder = 2130903099;
  public static final int listitem_action = 2130903100;
  public static final int listitem_bike = 2130903101;
  public static final int listitem_default = 2130903102;
  public static final int listitem_file = 2130903103;
  public static final int listitem_nearby = 2130903104;
  public static final int listitem_region = 2130903105;
  public static final int listitem_reorder = 2130903106;
  public static final int listitem_route = 2130903107;
  public static final int listitem_schedule = 2130903108;
  public static final int listitem_station = 2130903109;
  public static final int listitem_stoppicker = 2130903110;
  public static final int listitem_timetable = 2130903111;
  /**
   * notification_media_action through notification_template_part_time form a contiguous block from
   * 2130903112 to 2130903119.
   */
  public static final int notification_media_action = 2130903112;
  public static final int notification_media_cancel_action = 2130903113;
  public static final int notification_template_big_media = 2130903114;
  public static final int notification_template_big_media_narrow = 2130903115;
  public static final int notification_template_lines = 2130903116;
  public static final int notification_template_media = 2130903117;
  public static final int notification_template_part_chronometer = 2130903118;
  public static final int notification_template_part_time = 2130903119;
  public static final int preference = 2130903120;
  public static final int preference_category = 2130903121;
  public static final int preference_dialog_edittext = 2130903122;
  public static final int preference_information = 2130903123;
  public static final int preference_list_fragment = 2130903124;
  public static final int preference_recyclerview = 2130903125;
  public static final int preference_widget_checkbox = 2130903126;
  public static final int preference_widget_switch_compat = 2130903127;
  public static final int select_dialog_item_material = 2130903128;
  public static final int select_dialog_multichoice_material = 2130903129;
  public static final int select_dialog_singlechoice_material = 2130903130;
  public static final int spinner_item = 2130903131;
  public static final int support_simple_spinner_dropdown_item = 2130903132;
  public static final int text_bubble = 2130903133;
  public static final int textview_bus = 2130903134;
  public static final int view_folder = 2130903135;
  public static final int view_infowindow = 2130903136;
  public static final int view_stop_extended = 2130903137;
  public static final int view_stop_normal = 2130903138;
  public static final int view_stop_passby = 2130903139;
  public static final int view_timetable = 2130903140;
  public static final int view_tracker = 2130903141;
  /**
   * This is the highest layout value, 2130903142. It shares its name but not its number with
   * IdResources.webview (2131624180), so code that needs either one should name the class to get
   * the intended int.
   */
  public static final int webview = 2130903142;
}
