/*
 * Holds int constants named after settings and defaults, written as decimal literals rather than
 * hex. All are compile-time constants, so readers in other classes get the value copied in at
 * compile time.
 */
package com.weltevio.bustracker;

// Integer resource ids
public final class IntegerResources {
  public static final int abc_config_activityDefaultDur = 2131427330;
  public static final int abc_config_activityShortDur = 2131427331;
  public static final int abc_max_action_buttons = 2131427328;
  public static final int cancel_button_image_alpha = 2131427332;
  public static final int current_data_version = 2131427333;
  public static final int default_alarm_duration = 2131427334;
  public static final int default_alarm_type = 2131427335;
  public static final int default_autoupdate_enabled = 2131427336;
  public static final int default_font_size = 2131427337;
  public static final int default_frequency = 2131427338;
  public static final int default_retry = 2131427339;
  /**
   * Listed out of numeric order: its value is lower than the entries above it.
   */
  public static final int default_app_locale = 2131427329;
  public static final int google_play_services_version = 2131427340;
  public static final int status_bar_notification_info_maxnum = 2131427341;
}
