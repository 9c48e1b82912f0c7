/*
 * Maps names to int identifiers through public static final fields of a final class that has no
 * methods. Fields given a literal where they are declared are compile-time constants, so javac
 * copies their values into every class that reads them. The blank finals get their literal in the
 * static initializer when the class is initialized, so readers fetch them at run time. Together
 * the two kinds cover 2131165185 to 2131165514 with no value repeated. Values mostly rise by one
 * in declaration order, and the static block fills the gaps between the declared literals.
 */
package com.weltevio.bustracker;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and is read through the class name. Nothing
 * here maps a value back to its name.
 */
public final class StringResources {

    /**
     * The fields from here through status_bar_notification_info_overflow carry 2131165185 to
     * 2131165234: fifty names with fifty consecutive values in declaration order. Each is a
     * constant variable, so a reader in another class compiles to the literal itself. Changing a
     * value here has no effect on an already compiled reader until that reader is recompiled.
     */
    public static final int abc_action_bar_home_description = 2131165185;
    public static final int abc_action_bar_home_description_format = 2131165186;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165187;
    public static final int abc_action_bar_up_description = 2131165188;
    public static final int abc_action_menu_overflow_description = 2131165189;
    public static final int abc_action_mode_done = 2131165190;
    public static final int abc_activity_chooser_view_see_all = 2131165191;
    public static final int abc_activitychooserview_choose_application = 2131165192;
    public static final int abc_capital_off = 2131165193;
    public static final int abc_capital_on = 2131165194;
    public static final int abc_search_hint = 2131165195;
    public static final int abc_searchview_description_clear = 2131165196;
    public static final int abc_searchview_description_query = 2131165197;
    public static final int abc_searchview_description_search = 2131165198;
    public static final int abc_searchview_description_submit = 2131165199;
    public static final int abc_searchview_description_voice = 2131165200;
    public static final int abc_shareactionprovider_share_with = 2131165201;
    public static final int abc_shareactionprovider_share_with_application = 2131165202;
    public static final int abc_toolbar_collapse_description = 2131165203;
    /**
     * The common_ group keeps the step of one per line.
     * common_android_wear_notification_needs_update_text is 2131165204, nineteen past
     * abc_action_bar_home_description at 2131165185, matching its nineteen-line offset.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131165204;
    public static final int common_android_wear_update_text = 2131165205;
    public static final int common_android_wear_update_title = 2131165206;
    public static final int common_google_play_services_api_unavailable_text = 2131165207;
    public static final int common_google_play_services_enable_button = 2131165208;
    public static final int common_google_play_services_enable_text = 2131165209;
    public static final int common_google_play_services_enable_title = 2131165210;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131165211;
    public static final int common_google_play_services_install_button = 2131165212;
    public static final int common_google_play_services_install_text_phone = 2131165213;
    public static final int common_google_play_services_install_text_tablet = 2131165214;
    public static final int common_google_play_services_install_title = 2131165215;
    public static final int common_google_play_services_invalid_account_text = 2131165216;
    public static final int common_google_play_services_invalid_account_title = 2131165217;
    public static final int common_google_play_services_needs_enabling_title = 2131165218;
    public static final int common_google_play_services_network_error_text = 2131165219;
    public static final int common_google_play_services_network_error_title = 2131165220;
    public static final int common_google_play_services_notification_needs_update_title = 2131165221;
    public static final int common_google_play_services_notification_ticker = 2131165222;
    public static final int common_google_play_services_sign_in_failed_text = 2131165223;
    public static final int common_google_play_services_sign_in_failed_title = 2131165224;
    public static final int common_google_play_services_unknown_issue = 2131165225;
    public static final int common_google_play_services_unsupported_text = 2131165226;
    public static final int common_google_play_services_unsupported_title = 2131165227;
    public static final int common_google_play_services_update_button = 2131165228;
    public static final int common_google_play_services_update_text = 2131165229;
    public static final int common_google_play_services_update_title = 2131165230;
    public static final int common_google_play_services_updating_text = 2131165231;
    public static final int common_google_play_services_updating_title = 2131165232;
    public static final int common_open_on_phone = 2131165233;
    /**
     * This is the last literal, 2131165234, before the blank finals below. The next declared
     * literal, action_tracker_detail, is 2131165244, which leaves exactly nine values for the nine
     * blank finals in between.
     */
    public static final int status_bar_notification_info_overflow = 2131165234;
    /**
     * A blank final with no initializer. The static block must assign it exactly once, or
     * compilation fails under definite-assignment rules. It is not a constant variable, so it
     * cannot be a switch case label or an annotation value, and each read is a run-time field
     * access. The block gives it 2131165235, and the eight names after it get 2131165236 through
     * 2131165243 in the same order.
     */
    public static final int action_add_favorite;
    public static final int action_getoff_alarm;
    public static final int action_geton_alarm;
    public static final int action_goto_route;
    public static final int action_remove_favorite;
    public static final int action_show_routeinfo;
    public static final int action_show_stopmap;
    public static final int action_show_stopname;
    public static final int action_statusbar_mode;
    /**
     * Literal constants resume here with 2131165244 to 2131165246, continuing straight on from the
     * static block's 2131165243.
     */
    public static final int action_tracker_detail = 2131165244;
    public static final int action_tracker_remove = 2131165245;
    public static final int action_tracker_route = 2131165246;
    /**
     * The twelve blank finals from here through app_name receive 2131165247 to 2131165258 in the
     * static block, one per name in declaration order.
     */
    public static final int alarm_geofence_failed_error;
    public static final int alarm_geofence_failed_not_available;
    public static final int alarm_geofence_failed_too_many_geofences;
    public static final int alarm_geofence_failed_too_many_intents;
    public static final int alarm_options_cancel;
    public static final int alarm_options_route;
    public static final int alarm_status_message_getoff;
    public static final int alarm_status_message_geton;
    public static final int alarm_status_ticker;
    public static final int alarm_toast_added;
    public static final int alarm_toast_removed;
    public static final int app_name;
    /**
     * These two names break the ordering. Their literals 2131165503 and 2131165504 sit beside
     * accept at 2131165502 and common_signin_button_text at 2131165505, yet they are declared
     * between app_name and the bike_ names. Declaration position therefore does not always predict
     * a value.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131165503;
    public static final int auth_google_play_services_client_google_display_name = 2131165504;
    /**
     * The bike_ names resume the in-order count at 2131165259, one past app_name's 2131165258 from
     * the static block, stepping over the two out-of-place fields above.
     */
    public static final int bike_dialog_options_title = 2131165259;
    public static final int bike_menu_mylocation = 2131165260;
    public static final int bike_menu_options = 2131165261;
    public static final int bike_menu_refresh = 2131165262;
    /**
     * A blank final among literal constants. bike_dialog_options_title through bike_menu_refresh
     * hold 2131165259 to 2131165262, the static block fills this slot with 2131165263, and
     * bike_options_layer_free continues at 2131165264. Turning such a field into a literal
     * constant, or the reverse, keeps its value but changes whether readers inline it.
     */
    public static final int bike_options_layer;
    public static final int bike_options_layer_free = 2131165264;
    public static final int bike_options_layer_occupied = 2131165265;
    public static final int bike_text_header_drag = 2131165266;
    public static final int bike_text_header_free = 2131165267;
    public static final int bike_text_header_occupied = 2131165268;
    /**
     * bike_title and campaign_share_title follow the same pattern: single blank finals set to
     * 2131165269 and 2131165273, with literal neighbours one below and one above.
     */
    public static final int bike_title;
    public static final int campaign_button_close = 2131165270;
    public static final int campaign_button_link = 2131165271;
    public static final int campaign_button_share = 2131165272;
    public static final int campaign_share_title;
    /**
     * color_menu_presets and its seven suffixed variants take 2131165274 to 2131165281.
     * color_title after them is blank and gets 2131165282 in the static block.
     */
    public static final int color_menu_presets = 2131165274;
    public static final int color_menu_presets_black = 2131165275;
    public static final int color_menu_presets_blue = 2131165276;
    public static final int color_menu_presets_cyan = 2131165277;
    public static final int color_menu_presets_green = 2131165278;
    public static final int color_menu_presets_orange = 2131165279;
    public static final int color_menu_presets_purple = 2131165280;
    public static final int color_menu_presets_red = 2131165281;
    public static final int color_title;
    /**
     * The dashboard_ names mix both kinds. The three dashboard_action_ names are blank (2131165283
     * to 2131165285), the four dashboard_button_ names are literals (2131165286 to 2131165289),
     * and the backup and restore titles are blank while their messages are literal. A shared
     * prefix does not imply one kind of field.
     */
    public static final int dashboard_action_backup;
    public static final int dashboard_action_restore;
    public static final int dashboard_action_share;
    public static final int dashboard_button_directions = 2131165286;
    public static final int dashboard_button_favorites = 2131165287;
    public static final int dashboard_button_nearby = 2131165288;
    public static final int dashboard_button_search = 2131165289;
    public static final int dashboard_dialog_backup_message = 2131165290;
    public static final int dashboard_dialog_backup_title;
    public static final int dashboard_dialog_restore_message = 2131165292;
    /**
     * From here through favorites_emtpy_title every field is blank. These fifty-seven names get
     * 2131165293 to 2131165349 from the static block, in the same order.
     */
    public static final int dashboard_dialog_restore_title;
    public static final int dashboard_dialog_share_error_message;
    public static final int dashboard_dialog_share_error_title;
    public static final int dashboard_text_bottom_checking;
    public static final int dashboard_text_bottom_default;
    public static final int dashboard_text_bottom_failed;
    public static final int dashboard_text_bottom_needed;
    public static final int dashboard_text_bottom_progressing;
    public static final int dashboard_title;
    public static final int dashboard_toolbar_backup;
    public static final int dashboard_toolbar_bike;
    public static final int dashboard_toolbar_facebook;
    public static final int dashboard_toolbar_metro;
    public static final int dashboard_toolbar_price;
    public static final int dashboard_toolbar_readme;
    public static final int dashboard_toolbar_settings;
    public static final int dashboard_toolbar_tracker;
    public static final int dashboard_toolbar_train;
    /**
     * These are blank finals. The first read of any of them from another class therefore triggers
     * initialization of this class, which runs the whole static block once. Reading a literal
     * constant such as abc_search_hint does not trigger it, because javac has already replaced
     * that read with its value.
     */
    public static final int dialog_cancel;
    public static final int dialog_close;
    public static final int dialog_coordinate_error_message;
    public static final int dialog_coordinate_error_title;
    public static final int dialog_googleplay_faied_message;
    public static final int dialog_googleplay_faied_title;
    public static final int dialog_no;
    public static final int dialog_ok;
    public static final int dialog_submit;
    public static final int dialog_yes;
    /**
     * The eleven directions_dialog_error_ names are declared in alphabetical order of their
     * suffixes and numbered 2131165321 to 2131165331 in that same order.
     */
    public static final int directions_dialog_error_invalid_request;
    public static final int directions_dialog_error_max_waypoints_exceed;
    public static final int directions_dialog_error_network_error;
    public static final int directions_dialog_error_none;
    public static final int directions_dialog_error_not_found;
    public static final int directions_dialog_error_ok;
    public static final int directions_dialog_error_over_query_limit;
    public static final int directions_dialog_error_parse_error;
    public static final int directions_dialog_error_request_denied;
    public static final int directions_dialog_error_unkown_error;
    public static final int directions_dialog_error_zero_result;
    public static final int directions_dialog_title;
    public static final int directions_emtpy_summary;
    public static final int directions_emtpy_title;
    public static final int directions_text_departure;
    public static final int directions_text_destination;
    public static final int directions_text_mylocation;
    public static final int directions_title;
    public static final int estimation_dialog_add_all_message;
    public static final int estimation_dialog_remove_message;
    public static final int estimation_dialog_remove_title;
    public static final int estimation_toast_data_error;
    public static final int favorites_dialog_options_moved_message;
    public static final int favorites_dialog_options_moved_title;
    public static final int favorites_dialog_remove_group_message;
    public static final int favorites_dialog_rename_group_title;
    public static final int favorites_dialog_reorder_group_title;
    public static final int favorites_empty_summary;
    public static final int favorites_emtpy_title;
    /**
     * The favorites_menu_ literals 2131165350 to 2131165354 follow favorites_emtpy_title's static
     * value of 2131165349. favorites_title below returns to the blank kind at 2131165355.
     */
    public static final int favorites_menu_backup_restore = 2131165350;
    public static final int favorites_menu_group_remove = 2131165351;
    public static final int favorites_menu_group_rename = 2131165352;
    public static final int favorites_menu_group_reorder = 2131165353;
    public static final int favorites_menu_reorder = 2131165354;
    public static final int favorites_title;
    public static final int favorites_toast_added;
    public static final int favorites_toast_backup_failed;
    public static final int favorites_toast_backup_successfully;
    public static final int favorites_toast_restore_failed;
    public static final int favorites_toast_restore_successfully;
    /**
     * image_description (2131165361) and menu_overflow (2131165363) are literals. Between them,
     * the static block sets the blank location_message_no_provider to 2131165362.
     */
    public static final int image_description = 2131165361;
    public static final int location_message_no_provider;
    public static final int menu_overflow = 2131165363;
    public static final int metro_menu_kaohsiung = 2131165364;
    public static final int metro_menu_taipei = 2131165365;
    /**
     * The fourteen blank metro_ fields, from metro_text_layer_hide to metro_title, receive
     * 2131165366 to 2131165379.
     */
    public static final int metro_text_layer_hide;
    public static final int metro_text_layer_show;
    public static final int metro_text_layer_title;
    public static final int metro_text_type_khc_card;
    public static final int metro_text_type_khc_full;
    public static final int metro_text_type_khc_half;
    public static final int metro_text_type_khc_student;
    public static final int metro_text_type_khc_time;
    public static final int metro_text_type_title;
    public static final int metro_text_type_tpc_card;
    public static final int metro_text_type_tpc_full;
    public static final int metro_text_type_tpc_half;
    public static final int metro_text_type_tpc_time;
    public static final int metro_title;
    /**
     * The nearby_ names alternate kinds. The actions are literal at 2131165380 and 2131165381, the
     * two empty-state names are blank at 2131165382 and 2131165383, the menu and input names are
     * literal at 2131165384 to 2131165387, and nearby_title is blank at 2131165388.
     */
    public static final int nearby_action_keyword = 2131165380;
    public static final int nearby_action_map = 2131165381;
    public static final int nearby_emtpy_summary;
    public static final int nearby_emtpy_title;
    public static final int nearby_menu_from = 2131165384;
    public static final int nearby_menu_map = 2131165385;
    public static final int nearby_menu_to = 2131165386;
    public static final int nearby_text_input_destination = 2131165387;
    public static final int nearby_title;
    public static final int passby_emtpy_summary;
    public static final int passby_emtpy_title;
    public static final int passby_menu_addall = 2131165391;
    public static final int passby_menu_destination = 2131165392;
    public static final int passby_menu_sort = 2131165393;
    /**
     * The pref_ block is almost all literals, 2131165394 to 2131165434. Only
     * pref_alarm_ringtone_title (2131165398) and pref_update_hisotry_title (2131165432) are blank,
     * and each keeps its place in the count. A switch over pref_ values can use every one except
     * those two as a case label.
     */
    public static final int pref_alarm = 2131165394;
    public static final int pref_alarm_duration_summary = 2131165395;
    public static final int pref_alarm_duration_title = 2131165396;
    public static final int pref_alarm_ringtone_summary = 2131165397;
    public static final int pref_alarm_ringtone_title;
    public static final int pref_alarm_type_summary = 2131165399;
    public static final int pref_alarm_type_title = 2131165400;
    public static final int pref_clear = 2131165401;
    public static final int pref_clear_data_summary = 2131165402;
    public static final int pref_clear_data_title = 2131165403;
    public static final int pref_data = 2131165404;
    public static final int pref_data_provider_summary = 2131165405;
    public static final int pref_data_provider_title = 2131165406;
    public static final int pref_gcm = 2131165407;
    public static final int pref_gcm_information_summary = 2131165408;
    public static final int pref_gcm_information_title = 2131165409;
    public static final int pref_realtime = 2131165410;
    public static final int pref_realtime_frequency_summary = 2131165411;
    public static final int pref_realtime_frequency_title = 2131165412;
    public static final int pref_realtime_retry_summary = 2131165413;
    public static final int pref_realtime_retry_title = 2131165414;
    public static final int pref_realtime_timeout_summary = 2131165415;
    public static final int pref_realtime_timeout_title = 2131165416;
    public static final int pref_uioptions = 2131165417;
    public static final int pref_uioptions_fontsize_summary = 2131165418;
    public static final int pref_uioptions_fontsize_title = 2131165419;
    public static final int pref_uioptions_locale_summary = 2131165420;
    public static final int pref_uioptions_locale_title = 2131165421;
    public static final int pref_uioptions_lockscreen_summary = 2131165422;
    public static final int pref_uioptions_lockscreen_title = 2131165423;
    public static final int pref_uioptions_simplemode_summary = 2131165424;
    public static final int pref_uioptions_simplemode_title = 2131165425;
    public static final int pref_uioptions_theme_summary = 2131165426;
    public static final int pref_uioptions_theme_title = 2131165427;
    public static final int pref_update = 2131165428;
    public static final int pref_update_autoupdate_summary = 2131165429;
    public static final int pref_update_autoupdate_title = 2131165430;
    public static final int pref_update_hisotry_summary = 2131165431;
    public static final int pref_update_hisotry_title;
    public static final int pref_update_increment_summary = 2131165433;
    public static final int pref_update_increment_title = 2131165434;
    /**
     * The pricing_dialog_ literals take 2131165435 and 2131165436, and pricing_title is blank at
     * 2131165437. The route_ literals then continue at 2131165438.
     */
    public static final int pricing_dialog_missing_summary = 2131165435;
    public static final int pricing_dialog_missing_title = 2131165436;
    public static final int pricing_title;
    public static final int route_emtpy_summary = 2131165438;
    public static final int route_emtpy_title = 2131165439;
    public static final int route_menu_info = 2131165440;
    public static final int route_menu_map = 2131165441;
    public static final int route_menu_nearby = 2131165442;
    /**
     * These three route_toast_nearby_ names are blank at 2131165443 to 2131165445, between the
     * literal route_menu_nearby at 2131165442 and routemap_menu_mylocation at 2131165446.
     */
    public static final int route_toast_nearby_error;
    public static final int route_toast_nearby_nostop;
    public static final int route_toast_nearby_success;
    public static final int routemap_menu_mylocation = 2131165446;
    /**
     * The search_ dialog and empty-state names are blank at 2131165447 to 2131165451, and the two
     * menu names are literal at 2131165452 and 2131165453. After them come ten blank names from
     * search_menu_reorder through settings_toast_restart, at 2131165454 to 2131165463.
     */
    public static final int search_dialog_filter_title;
    public static final int search_dialog_remove_favorite_message;
    public static final int search_dialog_remove_favorite_title;
    public static final int search_emtpy_summary;
    public static final int search_emtpy_title;
    public static final int search_menu_favorite = 2131165452;
    public static final int search_menu_keyword = 2131165453;
    public static final int search_menu_reorder;
    public static final int search_text_favorite_routes;
    public static final int search_text_input_keyword;
    public static final int search_title;
    public static final int search_toast_favorites_added;
    public static final int search_toast_favorites_display;
    public static final int search_toast_favorites_empty;
    public static final int search_toast_favorites_removed;
    public static final int settings_title;
    public static final int settings_toast_restart;
    public static final int stopmap_menu_mylocation = 2131165464;
    public static final int stoppicker_text_hint = 2131165465;
    /**
     * A blank final at 2131165466, between the literals stoppicker_text_hint (2131165465) and
     * stoppicker_text_reset (2131165467).
     */
    public static final int stoppicker_text_remark;
    public static final int stoppicker_text_reset = 2131165467;
    public static final int stoppicker_title;
    /**
     * The three text_buffer_ names are blank at 2131165469 to 2131165471.
     */
    public static final int text_buffer_begin;
    public static final int text_buffer_end;
    public static final int text_buffer_segmentation;
    public static final int tracker_dialog_action_edit;
    public static final int tracker_dialog_action_goto = 2131165473;
    /**
     * A literal at 2131165512, far from its neighbours. tracker_dialog_action_goto is 2131165473
     * and tracker_dialog_action_map takes 2131165474 from the static block, so this name has no
     * slot in the in-order count.
     */
    public static final int tracker_dialog_action_location = 2131165512;
    public static final int tracker_dialog_action_map;
    public static final int tracker_dialog_action_remove;
    public static final int tracker_dialog_add_title;
    public static final int tracker_dialog_button_cancel;
    public static final int tracker_dialog_button_save;
    public static final int tracker_dialog_edit_title;
    /**
     * The literals tracker_dialog_hint_alias through tracker_dialog_offline_title take 2131165480
     * to 2131165485. The three blank names after them take 2131165486 to 2131165488.
     */
    public static final int tracker_dialog_hint_alias = 2131165480;
    public static final int tracker_dialog_hint_busid = 2131165481;
    public static final int tracker_dialog_noroute_message = 2131165482;
    public static final int tracker_dialog_noroute_title = 2131165483;
    public static final int tracker_dialog_offline_message = 2131165484;
    public static final int tracker_dialog_offline_title = 2131165485;
    public static final int tracker_dialog_reorder_title;
    public static final int tracker_emtpy_summary;
    public static final int tracker_emtpy_title;
    public static final int tracker_menu_add = 2131165489;
    public static final int tracker_menu_reorder = 2131165490;
    public static final int tracker_text_offline = 2131165491;
    public static final int tracker_title;
    public static final int train_dialog_station_title;
    /**
     * The train_ literals take 2131165494 to 2131165499, and train_title is blank at 2131165500.
     */
    public static final int train_menu_date = 2131165494;
    public static final int train_menu_station = 2131165495;
    public static final int train_text_empty = 2131165496;
    public static final int train_text_header_ccw = 2131165497;
    public static final int train_text_header_cw = 2131165498;
    public static final int train_text_now = 2131165499;
    public static final int train_title;
    /**
     * These two hold 2131165513 and 2131165514, the highest values here. They are declared before
     * wearable_alarm_remove at 2131165501 and accept at 2131165502.
     */
    public static final int v7_preference_off = 2131165513;
    public static final int v7_preference_on = 2131165514;
    /**
     * The last blank final, set to 2131165501, one past train_title's 2131165500.
     */
    public static final int wearable_alarm_remove;
    /**
     * From here to the end the literals run 2131165502, skip 2131165503 and 2131165504 (held by
     * the two auth_ names declared earlier), and continue 2131165505 to 2131165511. A repeated
     * value would make two names indistinguishable to code that compares these ints.
     */
    public static final int accept = 2131165502;
    public static final int common_signin_button_text = 2131165505;
    public static final int common_signin_button_text_long = 2131165506;
    public static final int create_calendar_message = 2131165507;
    public static final int create_calendar_title = 2131165508;
    public static final int decline = 2131165509;
    public static final int store_picture_message = 2131165510;
    public static final int store_picture_title = 2131165511;

    static {
        // Runs once, at class initialization, and assigns each blank final exactly once. Until its
        // assignment runs, each of those fields holds the default of 0. The block refers to no
        // other class, so initializing it cannot loop through another class's initializer. The
        // assignments follow declaration order, though Java does not require that order.
        action_add_favorite = 2131165235;
        action_getoff_alarm = 2131165236;
        action_geton_alarm = 2131165237;
        action_goto_route = 2131165238;
        action_remove_favorite = 2131165239;
        action_show_routeinfo = 2131165240;
        action_show_stopmap = 2131165241;
        action_show_stopname = 2131165242;
        action_statusbar_mode = 2131165243;
        alarm_geofence_failed_error = 2131165247;
        alarm_geofence_failed_not_available = 2131165248;
        alarm_geofence_failed_too_many_geofences = 2131165249;
        alarm_geofence_failed_too_many_intents = 2131165250;
        alarm_options_cancel = 2131165251;
        alarm_options_route = 2131165252;
        alarm_status_message_getoff = 2131165253;
        alarm_status_message_geton = 2131165254;
        alarm_status_ticker = 2131165255;
        alarm_toast_added = 2131165256;
        alarm_toast_removed = 2131165257;
        // app_name gets 2131165258, and the next assignment jumps to 2131165263. The gap is there
        // because bike_dialog_options_title through bike_menu_refresh already hold 2131165259 to
        // 2131165262 as literals.
        app_name = 2131165258;
        bike_options_layer = 2131165263;
        bike_title = 2131165269;
        campaign_share_title = 2131165273;
        color_title = 2131165282;
        dashboard_action_backup = 2131165283;
        dashboard_action_restore = 2131165284;
        dashboard_action_share = 2131165285;
        dashboard_dialog_backup_title = 2131165291;
        dashboard_dialog_restore_title = 2131165293;
        dashboard_dialog_share_error_message = 2131165294;
        dashboard_dialog_share_error_title = 2131165295;
        dashboard_text_bottom_checking = 2131165296;
        dashboard_text_bottom_default = 2131165297;
        dashboard_text_bottom_failed = 2131165298;
        dashboard_text_bottom_needed = 2131165299;
        dashboard_text_bottom_progressing = 2131165300;
        dashboard_title = 2131165301;
        dashboard_toolbar_backup = 2131165302;
        dashboard_toolbar_bike = 2131165303;
        dashboard_toolbar_facebook = 2131165304;
        dashboard_toolbar_metro = 2131165305;
        dashboard_toolbar_price = 2131165306;
        dashboard_toolbar_readme = 2131165307;
        dashboard_toolbar_settings = 2131165308;
        dashboard_toolbar_tracker = 2131165309;
        dashboard_toolbar_train = 2131165310;
        // dialog_cancel at 2131165311 follows dashboard_toolbar_train at 2131165310 without a gap.
        // Every name from dashboard_dialog_restore_title to favorites_emtpy_title is blank and
        // numbered here in sequence.
        dialog_cancel = 2131165311;
        dialog_close = 2131165312;
        dialog_coordinate_error_message = 2131165313;
        dialog_coordinate_error_title = 2131165314;
        dialog_googleplay_faied_message = 2131165315;
        dialog_googleplay_faied_title = 2131165316;
        dialog_no = 2131165317;
        dialog_ok = 2131165318;
        dialog_submit = 2131165319;
        dialog_yes = 2131165320;
        directions_dialog_error_invalid_request = 2131165321;
        directions_dialog_error_max_waypoints_exceed = 2131165322;
        directions_dialog_error_network_error = 2131165323;
        directions_dialog_error_none = 2131165324;
        directions_dialog_error_not_found = 2131165325;
        directions_dialog_error_ok = 2131165326;
        directions_dialog_error_over_query_limit = 2131165327;
        directions_dialog_error_parse_error = 2131165328;
        directions_dialog_error_request_denied = 2131165329;
        directions_dialog_error_unkown_error = 2131165330;
        directions_dialog_error_zero_result = 2131165331;
        directions_dialog_title = 2131165332;
        directions_emtpy_summary = 2131165333;
        directions_emtpy_title = 2131165334;
        directions_text_departure = 2131165335;
        directions_text_destination = 2131165336;
        directions_text_mylocation = 2131165337;
        directions_title = 2131165338;
        estimation_dialog_add_all_message = 2131165339;
        estimation_dialog_remove_message = 2131165340;
        estimation_dialog_remove_title = 2131165341;
        estimation_toast_data_error = 2131165342;
        favorites_dialog_options_moved_message = 2131165343;
        favorites_dialog_options_moved_title = 2131165344;
        favorites_dialog_remove_group_message = 2131165345;
        favorites_dialog_rename_group_title = 2131165346;
        favorites_dialog_reorder_group_title = 2131165347;
        favorites_empty_summary = 2131165348;
        favorites_emtpy_title = 2131165349;
        // favorites_title jumps from 2131165349 to 2131165355, past the five favorites_menu_
        // literals.
        favorites_title = 2131165355;
        favorites_toast_added = 2131165356;
        favorites_toast_backup_failed = 2131165357;
        favorites_toast_backup_successfully = 2131165358;
        favorites_toast_restore_failed = 2131165359;
        favorites_toast_restore_successfully = 2131165360;
        location_message_no_provider = 2131165362;
        metro_text_layer_hide = 2131165366;
        metro_text_layer_show = 2131165367;
        metro_text_layer_title = 2131165368;
        metro_text_type_khc_card = 2131165369;
        metro_text_type_khc_full = 2131165370;
        metro_text_type_khc_half = 2131165371;
        metro_text_type_khc_student = 2131165372;
        metro_text_type_khc_time = 2131165373;
        metro_text_type_title = 2131165374;
        metro_text_type_tpc_card = 2131165375;
        metro_text_type_tpc_full = 2131165376;
        metro_text_type_tpc_half = 2131165377;
        metro_text_type_tpc_time = 2131165378;
        metro_title = 2131165379;
        nearby_emtpy_summary = 2131165382;
        nearby_emtpy_title = 2131165383;
        nearby_title = 2131165388;
        passby_emtpy_summary = 2131165389;
        passby_emtpy_title = 2131165390;
        // These are the only pref_ assignments, so the values jump from 2131165398 to 2131165432
        // across the literal pref_ run.
        pref_alarm_ringtone_title = 2131165398;
        pref_update_hisotry_title = 2131165432;
        pricing_title = 2131165437;
        route_toast_nearby_error = 2131165443;
        route_toast_nearby_nostop = 2131165444;
        route_toast_nearby_success = 2131165445;
        search_dialog_filter_title = 2131165447;
        search_dialog_remove_favorite_message = 2131165448;
        search_dialog_remove_favorite_title = 2131165449;
        search_emtpy_summary = 2131165450;
        search_emtpy_title = 2131165451;
        search_menu_reorder = 2131165454;
        search_text_favorite_routes = 2131165455;
        search_text_input_keyword = 2131165456;
        search_title = 2131165457;
        search_toast_favorites_added = 2131165458;
        search_toast_favorites_display = 2131165459;
        search_toast_favorites_empty = 2131165460;
        search_toast_favorites_removed = 2131165461;
        settings_title = 2131165462;
        settings_toast_restart = 2131165463;
        stoppicker_text_remark = 2131165466;
        stoppicker_title = 2131165468;
        text_buffer_begin = 2131165469;
        text_buffer_end = 2131165470;
        text_buffer_segmentation = 2131165471;
        // tracker_dialog_action_edit (2131165472) and tracker_dialog_action_map (2131165474)
        // bracket 2131165473, the literal tracker_dialog_action_goto.
        tracker_dialog_action_edit = 2131165472;
        tracker_dialog_action_map = 2131165474;
        tracker_dialog_action_remove = 2131165475;
        tracker_dialog_add_title = 2131165476;
        tracker_dialog_button_cancel = 2131165477;
        tracker_dialog_button_save = 2131165478;
        tracker_dialog_edit_title = 2131165479;
        tracker_dialog_reorder_title = 2131165486;
        tracker_emtpy_summary = 2131165487;
        tracker_emtpy_title = 2131165488;
        tracker_title = 2131165492;
        train_dialog_station_title = 2131165493;
        train_title = 2131165500;
        // This is the last assignment. Any blank final added to the field list must also be
        // assigned in this block. A field assigned here must not also carry an initializer, or
        // compilation fails.
        wearable_alarm_remove = 2131165501;
    }
}
