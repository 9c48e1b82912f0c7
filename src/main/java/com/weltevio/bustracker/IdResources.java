/*
 * Holds named int constants and nothing else: there are no methods, no instances are needed and no
 * state changes. Each field is a static final int set from a literal, so it is a compile-time
 * constant that Java copies into every class that reads it, and a changed value reaches those
 * classes only after they are recompiled. Values run from 2131623936 to 2131624225 but are
 * declared in roughly name order rather than value order, so neighbouring lines do not imply
 * neighbouring numbers.
 */
package com.weltevio.bustracker;

// View ids
public final class IdResources {
  /**
   * As the first field, action0 shows the ordering: its 2131624155 is followed on the next line by
   * 2131624013, so reading the list top to bottom does not give rising values.
   */
  public static final int action0 = 2131624155;
  public static final int action_bar = 2131624013;
  /**
   * At 2131623936 this is the lowest value in the class, and every LayoutResources value is at
   * most 2130903142. An int taken from this class can therefore never equal one taken from that
   * class.
   */
  public static final int action_bar_activity_content = 2131623936;
  public static final int action_bar_container = 2131624012;
  public static final int action_bar_root = 2131624008;
  public static final int action_bar_spinner = 2131623937;
  public static final int action_bar_subtitle = 2131623982;
  public static final int action_bar_title = 2131623981;
  public static final int action_context_bar = 2131624014;
  public static final int action_divider = 2131624159;
  public static final int action_menu_divider = 2131623938;
  public static final int action_menu_presenter = 2131623939;
  public static final int action_mode_bar = 2131624010;
  public static final int action_mode_bar_stub = 2131624009;
  public static final int action_mode_close_button = 2131623983;
  public static final int activity_chooser_view_content = 2131623984;
  public static final int adjust_height = 2131623970;
  public static final int adjust_width = 2131623971;
  public static final int alertTitle = 2131623996;
  public static final int always = 2131623975;
  public static final int beginning = 2131623967;
  public static final int buttonPanel = 2131623991;
  /**
   * button_1 through button_9 hold 2131624062 to 2131624070, one apart in order. For the values
   * shown, button_n equals button_1 + (n - 1); for example, button_4 is 2131624062 + 3 =
   * 2131624065. Any code that reaches a button by adding an offset to button_1 depends on this
   * spacing staying intact.
   */
  public static final int button_1 = 2131624062;
  public static final int button_2 = 2131624063;
  public static final int button_3 = 2131624064;
  public static final int button_4 = 2131624065;
  public static final int button_5 = 2131624066;
  public static final int button_6 = 2131624067;
  public static final int button_7 = 2131624068;
  public static final int button_8 = 2131624069;
  public static final int button_9 = 2131624070;
  /**
   * The five button_color_ values span 2131624054 to 2131624058, but their numeric order differs
   * from their listing order. button_color_dark is 2131624054 and button_color_light is
   * 2131624055, ahead of back_dark at 2131624056 and back_light at 2131624057, with
   * button_color_text last at 2131624058.
   */
  public static final int button_color_back_dark = 2131624056;
  public static final int button_color_back_light = 2131624057;
  public static final int button_color_dark = 2131624054;
  public static final int button_color_light = 2131624055;
  public static final int button_color_text = 2131624058;
  public static final int button_date = 2131624081;
  public static final int button_directions = 2131624074;
  public static final int button_favorites = 2131624075;
  public static final int button_nearby = 2131624073;
  public static final int button_ok = 2131624032;
  public static final int button_restore = 2131624059;
  public static final int button_search = 2131624072;
  public static final int button_time = 2131624082;
  public static final int cancel_action = 2131624156;
  public static final int checkbox = 2131624005;
  public static final int checkbox_favorite = 2131624134;
  public static final int chronometer = 2131624162;
  /**
   * clickRemove (2131623962) and flingRemove (2131623963) begin a run of five consecutive values
   * that continues with onDown, onLongPress and onMove at 2131623964 to 2131623966.
   */
  public static final int clickRemove = 2131623962;
  public static final int collapseActionView = 2131623976;
  public static final int contentPanel = 2131623997;
  public static final int custom = 2131624003;
  public static final int customPanel = 2131624002;
  public static final int decor_content_parent = 2131624011;
  public static final int default_activity_button = 2131623987;
  public static final int disableHome = 2131623950;
  public static final int drag_handle = 2131624125;
  public static final int drawable_badge = 2131624181;
  public static final int edit_alias = 2131624106;
  public static final int edit_busid = 2131624107;
  public static final int edit_group = 2131624105;
  public static final int edit_query = 2131624015;
  public static final int empty_view = 2131624085;
  public static final int end = 2131623968;
  public static final int end_padder = 2131624166;
  public static final int expand_activities_button = 2131623985;
  public static final int expanded_menu = 2131624004;
  public static final int flingRemove = 2131623963;
  public static final int fragment_banner = 2131624089;
  public static final int fragment_map = 2131624098;
  public static final int frame_layout = 2131624090;
  public static final int home = 2131623940;
  public static final int homeAsUp = 2131623951;
  public static final int hybrid = 2131623972;
  public static final int icon = 2131623989;
  public static final int icon_frame = 2131624167;
  public static final int id_bottom = 2131624084;
  public static final int id_left = 2131624177;
  public static final int id_top = 2131624077;
  public static final int ifRoom = 2131623977;
  public static final int image = 2131623986;
  public static final int image_button = 2131624139;
  public static final int image_head = 2131624138;
  public static final int image_submit = 2131624083;
  public static final int image_switch = 2131624078;
  public static final int image_view = 2131624046;
  public static final int info = 2131624165;
  public static final int item_touch_helper_previous_elevation = 2131623941;
  /**
   * keyboard_view0 is 2131624101 and keyboard_view1 is 2131624100, so the numbers run opposite to
   * the suffixes. Adding 1 to keyboard_view0 gives 2131624102, which is radio_layer, not
   * keyboard_view1.
   */
  public static final int keyboard_view0 = 2131624101;
  public static final int keyboard_view1 = 2131624100;
  /**
   * layout_0 (2131624141) starts a block of seven consecutive values ending at text_remark_0
   * (2131624147), and layout_1 (2131624148) starts a matching block ending at text_remark_1
   * (2131624154). Each _1 field is its _0 partner plus 7: for example, text_type_0 2131624142 + 7
   * = 2131624149, which is text_type_1. The same holds for the code, time, delay, name and remark
   * pairs.
   */
  public static final int layout_0 = 2131624141;
  public static final int layout_1 = 2131624148;
  public static final int layout_busid = 2131624174;
  public static final int layout_container = 2131624043;
  public static final int layout_header = 2131624127;
  public static final int layout_map = 2131624044;
  public static final int layout_reset = 2131624093;
  public static final int layout_status = 2131624178;
  public static final int line1 = 2131624160;
  public static final int line3 = 2131624164;
  public static final int linear_layout = 2131624052;
  public static final int list = 2131624169;
  public static final int listMode = 2131623947;
  public static final int list_container = 2131624168;
  public static final int list_item = 2131623988;
  public static final int list_view = 2131624041;
  public static final int map_fragment = 2131624036;
  public static final int media_actions = 2131624158;
  /**
   * The 44 menu_ fields from here to menu_train_select_station fill 2131624182 through 2131624225,
   * one value each, and that is the top of this class's range. Because they are compile-time
   * constants, they can serve directly as case labels in a switch on an int id. A switch that
   * listed two constants with the same value would not compile, so any renumbering must keep them
   * distinct.
   */
  public static final int menu_bike_navigate = 2131624183;
  public static final int menu_bike_toggle_layer = 2131624182;
  public static final int menu_color_black = 2131624190;
  public static final int menu_color_blue = 2131624188;
  public static final int menu_color_cyan = 2131624186;
  public static final int menu_color_green = 2131624189;
  public static final int menu_color_orange = 2131624184;
  public static final int menu_color_purple = 2131624187;
  public static final int menu_color_red = 2131624185;
  public static final int menu_dashboard_backup = 2131624196;
  public static final int menu_dashboard_bicycle = 2131624193;
  public static final int menu_dashboard_facebook = 2131624198;
  public static final int menu_dashboard_metro = 2131624192;
  public static final int menu_dashboard_price = 2131624191;
  public static final int menu_dashboard_readme = 2131624197;
  public static final int menu_dashboard_settings = 2131624199;
  public static final int menu_dashboard_tracker = 2131624195;
  public static final int menu_dashboard_train = 2131624194;
  public static final int menu_favorites_group_remove = 2131624202;
  public static final int menu_favorites_group_rename = 2131624201;
  public static final int menu_favorites_group_reorder = 2131624200;
  public static final int menu_favorites_options_moved = 2131624204;
  public static final int menu_favorites_reorder = 2131624203;
  public static final int menu_metro_kaohsiung = 2131624206;
  public static final int menu_metro_taipei = 2131624205;
  public static final int menu_nearby_destination = 2131624208;
  public static final int menu_nearby_location = 2131624207;
  public static final int menu_nearby_map = 2131624209;
  public static final int menu_passby_addall = 2131624211;
  public static final int menu_passby_destination = 2131624210;
  public static final int menu_passby_sort = 2131624212;
  public static final int menu_price_web = 2131624213;
  public static final int menu_route_info = 2131624215;
  public static final int menu_route_map = 2131624214;
  public static final int menu_route_nearby = 2131624216;
  public static final int menu_routemap_navigate = 2131624217;
  public static final int menu_search_favorite = 2131624220;
  public static final int menu_search_keyword = 2131624218;
  public static final int menu_search_reorder = 2131624219;
  public static final int menu_stopmap_navigate = 2131624221;
  public static final int menu_tracker_add = 2131624222;
  public static final int menu_tracker_reorder = 2131624223;
  public static final int menu_train_select_date = 2131624224;
  public static final int menu_train_select_station = 2131624225;
  public static final int metro_view = 2131624114;
  public static final int middle = 2131623969;
  public static final int multiply = 2131623957;
  public static final int never = 2131623978;
  public static final int none = 2131623952;
  public static final int normal = 2131623948;
  public static final int onDown = 2131623964;
  public static final int onLongPress = 2131623965;
  public static final int onMove = 2131623966;
  public static final int pager_tab_strip = 2131624088;
  public static final int panel_main = 2131624071;
  public static final int panel_toolbar = 2131624061;
  public static final int parentPanel = 2131623993;
  public static final int progress_bar = 2131624042;
  public static final int progress_circular = 2131623942;
  public static final int progress_horizontal = 2131623943;
  public static final int radio = 2131624007;
  /**
   * radio_layer is 2131624102, and its variants follow at 2131624103 (occupied) and 2131624104
   * (free), making three consecutive values. The next two lines declare free before occupied,
   * which is the reverse of their numeric order.
   */
  public static final int radio_layer = 2131624102;
  public static final int radio_layer_free = 2131624104;
  public static final int radio_layer_occupied = 2131624103;
  public static final int relative_layout = 2131624037;
  public static final int result = 2131624086;
  public static final int satellite = 2131623973;
  public static final int screen = 2131623958;
  public static final int scrollIndicatorDown = 2131624001;
  public static final int scrollIndicatorUp = 2131623998;
  public static final int scrollView = 2131623999;
  public static final int scroll_view = 2131624051;
  public static final int search_badge = 2131624017;
  public static final int search_bar = 2131624016;
  public static final int search_button = 2131624018;
  public static final int search_close_btn = 2131624023;
  public static final int search_edit_frame = 2131624019;
  public static final int search_go_btn = 2131624025;
  public static final int search_mag_icon = 2131624020;
  public static final int search_plate = 2131624021;
  public static final int search_src_text = 2131624022;
  public static final int search_voice_btn = 2131624026;
  public static final int select_dialog_listview = 2131624027;
  public static final int shortcut = 2131624006;
  public static final int showCustom = 2131623953;
  public static final int showHome = 2131623954;
  public static final int showTitle = 2131623955;
  public static final int spacer = 2131623992;
  public static final int spinner_departure_stops = 2131624096;
  public static final int spinner_layer = 2131624113;
  public static final int spinner_ranges = 2131624094;
  public static final int spinner_routes = 2131624095;
  public static final int spinner_type = 2131624111;
  public static final int split_action_bar = 2131623944;
  public static final int split_pane_layout = 2131624035;
  public static final int src_atop = 2131623959;
  public static final int src_in = 2131623960;
  public static final int src_over = 2131623961;
  public static final int status_bar_latest_event_content = 2131624157;
  public static final int stop_edit = 2131624092;
  public static final int submit_area = 2131624024;
  public static final int switchWidget = 2131624170;
  public static final int tabMode = 2131623949;
  public static final int terrain = 2131623974;
  public static final int text = 2131623945;
  public static final int text2 = 2131624163;
  public static final int textSpacerNoButtons = 2131624000;
  public static final int text_address = 2131624091;
  public static final int text_alias = 2131624179;
  public static final int text_arrtime = 2131624136;
  public static final int text_bottom = 2131624115;
  public static final int text_buffer_bottom = 2131624173;
  public static final int text_buffer_top = 2131624172;
  public static final int text_busid = 2131624122;
  public static final int text_cancel = 2131624034;
  public static final int text_city = 2131624132;
  public static final int text_close = 2131624048;
  public static final int text_code_0 = 2131624143;
  public static final int text_code_1 = 2131624150;
  public static final int text_colors = 2131624060;
  public static final int text_counter = 2131624097;
  public static final int text_delay_0 = 2131624145;
  public static final int text_delay_1 = 2131624152;
  public static final int text_deptime = 2131624137;
  public static final int text_description = 2131624133;
  public static final int text_destination = 2131624129;
  /**
   * text_dir0 and text_dir1 are adjacent values, 2131624175 and 2131624176, in suffix order.
   */
  public static final int text_dir0 = 2131624175;
  public static final int text_dir1 = 2131624176;
  public static final int text_distance = 2131624126;
  public static final int text_drag = 2131624039;
  public static final int text_dst = 2131624080;
  /**
   * text_estiamte (2131624030) and text_estimate on the next line (2131624171) are separate
   * constants with different values. Code that looks something up by one of them will not match
   * anything keyed by the other.
   */
  public static final int text_estiamte = 2131624030;
  public static final int text_estimate = 2131624171;
  public static final int text_free = 2131624040;
  public static final int text_layer = 2131624112;
  public static final int text_link = 2131624050;
  public static final int text_name = 2131624108;
  public static final int text_name_0 = 2131624146;
  public static final int text_name_1 = 2131624153;
  public static final int text_now = 2131624140;
  public static final int text_occupied = 2131624038;
  public static final int text_offline = 2131624045;
  public static final int text_path = 2131624123;
  public static final int text_remark = 2131624047;
  public static final int text_remark_0 = 2131624147;
  public static final int text_remark_1 = 2131624154;
  public static final int text_route = 2131624033;
  public static final int text_routename = 2131624130;
  public static final int text_share = 2131624049;
  public static final int text_src = 2131624079;
  public static final int text_stationame = 2131624135;
  public static final int text_stop = 2131624029;
  public static final int text_stopname = 2131624128;
  public static final int text_subtitle = 2131624131;
  public static final int text_time = 2131624031;
  public static final int text_time_0 = 2131624144;
  public static final int text_time_1 = 2131624151;
  public static final int text_title = 2131624028;
  public static final int text_toptext = 2131624053;
  public static final int text_type = 2131624110;
  public static final int text_type_0 = 2131624142;
  public static final int text_type_1 = 2131624149;
  public static final int text_updatetext = 2131624076;
  public static final int text_view = 2131624099;
  public static final int time = 2131624161;
  public static final int title = 2131623990;
  public static final int title_template = 2131623995;
  public static final int topPanel = 2131623994;
  public static final int up = 2131623946;
  public static final int useLogo = 2131623956;
  public static final int view_pager = 2131624087;
  /**
   * web_view (2131624109) and webview (2131624180) are distinct values. The name webview also
   * appears in LayoutResources with 2130903142, so statically importing both fields makes a bare
   * webview reference ambiguous, and it has to be qualified with its class name.
   */
  public static final int web_view = 2131624109;
  public static final int webview = 2131624180;
  public static final int window = 2131624124;
  public static final int withText = 2131623979;
  /**
   * The last field, wrap_content at 2131623980, ends a run of six consecutive values that starts
   * at always (2131623975) and passes through collapseActionView, ifRoom, never and withText.
   */
  public static final int wrap_content = 2131623980;
}
