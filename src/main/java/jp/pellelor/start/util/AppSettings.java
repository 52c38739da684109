/*
 * Holds one shared, process-wide snapshot of the app's preferences. load() reads each key from
 * App.getPreferences() into the public fields, falling back to resource defaults or literal
 * values, and getInstance() runs it on first use. load() refills the same object on every call, so
 * any reference already handed out sees the new values after a reload. initDefaults() asks
 * PreferenceManager to fill defaults declared in the preference XML resources. The instance
 * methods turn raw fields into layout values: Gravity flags, pixel sizes from percentages of the
 * display, animation durations and an overlay color with alpha.
 */
package jp.pellelor.start.util;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.App;
import jp.pellelor.start.R;

/**
 * アプリの設定など
 */
public final class AppSettings {
  /**
   * Shared object, null until the first load(); every later load() writes into this same object
   * instead of replacing it, so its identity stays fixed for the process.
   */
  static AppSettings instance;

  /**
   * Read with a literal default of 0, so 0 means the key has never been stored.
   */
  public int lastVersionCode;

  public String menuGravity;
  public String appIconPack;
  public boolean appIconPackBlank;
  public boolean appIconPackShader;
  /**
   * Theme loaded for appIconPack; null when no pack name is stored, and kept from the previous
   * load when neither the pack name nor the shader flag changed.
   */
  public IconTheme iconPack;
  public boolean allAppsExcludesAdded;
  public boolean allAppsShowIndexScrollBar;

  public boolean overlayRunService;
  public String overlayGravity;
  /**
   * Fixed overlay width in pixels, used only when overlayWidthIsAbsolute is true; otherwise
   * overlayWidthPer, a percentage of the screen width, is used.
   */
  public int overlayWidthPx;
  public int overlayWidthPer;
  public boolean overlayWidthIsAbsolute;
  /**
   * Fixed overlay height in pixels, used only when overlayHeightIsAbsolute is true; otherwise
   * overlayHeightPer, a percentage of the display height, is used.
   */
  public int overlayHeightPx;
  public int overlayHeightPer;
  public boolean overlayHeightIsAbsolute;
  /**
   * Margins are stored as whole percentages and converted to fractions by getOverlayVerticalMargin
   * and getOverlayHorizontalMargin.
   */
  public int overlayVerticalMargin;
  public int overlayHorizontalMargin;
  public int overlayTrigger;
  /**
   * Treated as a percentage by getOverlayColorWithOpacity, which scales it to a 0–255 alpha; no
   * range is enforced here.
   */
  public int overlayOpacity;
  public int overlayColor;
  public boolean overlayRunNotification;
  public int sensorSensitivity;
  public boolean overlayGestureUseVelocity;
  /**
   * Velocity bounds are stored as strings and parsed, so a missing or non-numeric value becomes 0.
   */
  public int overlayGestureMinVelocityX;
  public int overlayGestureMaxVelocityX;
  public int overlayGestureMinVelocityY;
  public int overlayGestureMaxVelocityY;

  public int cacheMode;
  public boolean enableLazyLoading;
  public boolean compatTranslucentSystemBars;
  public boolean compatNotificationButtons;
  public boolean uselessTripleAxel;
  public boolean uselessFleaStyle;
  public boolean uselessHobbitUi;

  // エラー情報の自動送信
  public boolean errorReport;

  /**
   * Selects the large entry layout in getEntryLayout, unless the hobbit UI flag takes over.
   */
  public boolean menuSize;
  public int groupLabelColor;
  public int groupLabelColor2;
  public int menuTextColor;
  public int menuTextColor2;
  public int menuBackgroundOpacity;
  public int menuIndentPerLevel;
  public boolean groupUseAutoScroll;
  public boolean groupUseLabelColor;
  public int menuThemeColor;
  public int menuOpacity;

  public boolean menuUseAnimation;
  public boolean menuUseItemAnimation;
  public int menuAnimationSpeed;
  public int menuItemAnimationSpeed;

  public boolean menuHideLabel;
  public int menuItemVerticalPadding;
  /**
   * Parsed from a string preference; becomes 1.0f when the stored text is not a number.
   */
  public float menuTextSizeFactor;
  /**
   * Pixel width used when menuUseFixedWidth is true; menuWidth is instead a percentage of the
   * display width (see getMenuWidth).
   */
  public int menuWidthPx;
  public boolean menuUseFixedWidth;
  public int menuWidth;
  public int menuPaddingTop;
  public int menuPaddingBottom;
  public boolean enableMultiMenu;
  public boolean enableMultiMenuSensor;

  public boolean menuShowActionButtons;
  public boolean actionButtonsVisible;  // 表示/非表示の現在状態（永続保存しない）

  /**
   * The description, long-click and flick fields come from string list preferences parsed to int;
   * on a parse failure, description types fall back to 1, long-click actions to 2 and flick
   * actions to 0.
   */
  public int appDescriptionType;
  public int appLongClickAction;
  public int appFlickAction;
  public int fileDescriptionType;
  public int fileLongClickAction;
  public int fileFlickAction;
  public int urlDescriptionType;
  public int urlLongClickAction;
  public int urlFlickAction;
  public int scriptDescriptionType;
  public int scriptLongClickAction;
  public int scriptFlickAction;
  public int shortcutDescriptionType;
  public int shortcutLongClickAction;
  public int shortcutFlickAction;
  public int shortcutIconType;
  public int favoriteBookmarksCount;
  public int runningTaskCount;
  public int recentCount;
  public boolean scriptUseAte;

  public String apOrientation;
  /**
   * Kept as the raw stored string and parsed on each call to getApGravity.
   */
  public String apGravity;
  public int apPaddingHorizontal;
  public int apPaddingVertical;
  public boolean apButtonFlip;
  public boolean apButtonEdit;
  public boolean apButtonSettings;
  public boolean apButtonExit;
  public boolean apButtonScriptRunner;
  public boolean apButtonCollapseGroups;
  public boolean apButtonExpandGroups;

  // プロセス
  public int processDescriptionType;
  public boolean processShowServiceAndSystem;
  public int processFlickAction;
  public int processLongClickAction;

  // パネルの表示色・透過・フレキシブルレイアウト
  public int panelMinWidth;
  public int panelColor;
  public int panelOpacity;
  public int panelPrimaryTextColor;
  public int panelSecondaryTextColor;
  public int panelDividerColor;
  public int panelPaddingTop;
  public int panelPaddingBottom;

  // ジェスチャー操作
  public boolean apUseGesture;
  public int apGestureClick;
  public int apGestureLongClick;
  public int apGestureSwipeUp;
  public int apGestureSwipeDown;
  public int apGestureSwipeLeft;
  public int apGestureSwipeRight;

  /**
   * Only load() creates the object, so the single shared instance is the only one.
   */
  private AppSettings() {}

  /**
   * Returns 1.0f whenever the text is not a valid float, so a bad stored factor leaves text at its
   * unscaled size.
   */
  private static float parseFloatSetting(String s) {
    try {
      return Float.parseFloat(s);
    }
    catch (NumberFormatException e) {
      return 1.0f;
    }
  }

  /**
   * Example: "12" gives 12, while "abc", "1.5", " 3" or null all give defaultValue, because
   * Integer.parseInt throws NumberFormatException for each of them.
   */
  public static int parseIntSetting(String s, int defaultValue) {
    try {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Reads every setting into the shared instance and returns it; any preference screen that adds a
   * key needs a matching line here, or the field keeps its previous or initial value.
   */
  public static AppSettings load() {
    SharedPreferences prefs = App.getPreferences();
    // Created once and then reused, so fields not assigned below keep whatever value they had
    // before.
    if (instance == null) instance = new AppSettings();
    AppSettings s = instance;
    Resources res = App.getRes();

    s.lastVersionCode = prefs.getInt("pref_last_version_code", 0);
    s.menuGravity = prefs.getString("pref_menu_gravity", res.getString(R.string.def_menu_gravity));
    s.menuSize = prefs.getBoolean("pref_menu_size", res.getBoolean(R.bool.def_menu_size));
    s.menuUseFixedWidth = prefs.getBoolean(
        "pref_menu_use_fixed_width", res.getBoolean(R.bool.def_menu_use_fixed_width));
    // Stored as text, so it is parsed; 200 is used when neither the stored value nor the resource
    // default is an integer.
    s.menuWidthPx = parseIntSetting(
        prefs.getString("pref_menu_width_px", res.getString(R.string.def_menu_width_px)), 200);
    s.menuWidth = prefs.getInt("pref_menu_width", res.getInteger(R.integer.def_menu_width));
    s.menuPaddingTop = prefs.getInt(
        "pref_menu_padding_top", res.getInteger(R.integer.def_menu_padding_top));
    s.menuPaddingBottom = prefs.getInt(
        "pref_menu_padding_bottom", res.getInteger(R.integer.def_menu_padding_bottom));
    s.menuThemeColor = prefs.getInt("pref_menu_theme_color", res.getColor(R.color.def_menu_theme_color));
    s.menuOpacity = prefs.getInt("pref_menu_opacity", res.getInteger(R.integer.def_menu_opacity));
    s.menuBackgroundOpacity = prefs.getInt(
        "pref_menu_background_opacity", res.getInteger(R.integer.def_menu_background_opacity));
    s.menuIndentPerLevel = prefs.getInt(
        "pref_menu_indent_per_level", res.getInteger(R.integer.def_menu_indent_per_level));
    s.menuTextColor = prefs.getInt("pref_menu_text_color", res.getColor(R.color.def_menu_text_color));
    s.menuTextColor2 = prefs.getInt("pref_menu_text_color_2", res.getColor(R.color.def_menu_text_color_2));
    s.menuUseAnimation = prefs.getBoolean(
        "pref_menu_use_animation", res.getBoolean(R.bool.def_menu_use_animation));
    s.menuAnimationSpeed = prefs.getInt(
        "pref_menu_animation_speed", res.getInteger(R.integer.def_menu_animation_speed));
    s.menuUseItemAnimation = prefs.getBoolean(
        "pref_menu_use_item_animation", res.getBoolean(R.bool.def_menu_use_item_animation));
    s.menuItemAnimationSpeed = prefs.getInt(
        "pref_menu_item_animation_speed", res.getInteger(R.integer.def_menu_item_animation_speed));
    s.menuHideLabel = prefs.getBoolean("pref_menu_hide_label", res.getBoolean(R.bool.def_menu_hide_label));
    s.menuItemVerticalPadding = prefs.getInt(
        "pref_menu_item_vertical_padding", res.getInteger(R.integer.def_menu_item_vertical_padding));
    // Stored as a string, because SharedPreferences here holds the factor as text rather than a
    // float.
    s.menuTextSizeFactor = parseFloatSetting(
        prefs.getString("pref_menu_text_size_factor", res.getString(R.string.def_menu_text_size_factor)));
    s.groupUseAutoScroll = prefs.getBoolean(
        "pref_group_use_auto_scroll", res.getBoolean(R.bool.def_group_use_auto_scroll));
    s.scriptUseAte = prefs.getBoolean("pref_script_use_ate", res.getBoolean(R.bool.def_script_use_ate));

    s.appDescriptionType = parseIntSetting(
        prefs.getString("pref_app_description_type", res.getString(R.string.def_app_description_type)), 1);
    s.appLongClickAction = parseIntSetting(
        prefs.getString("pref_app_long_click_action", res.getString(R.string.def_app_long_click_action)), 2);
    // Flick actions use the literal "0" as their default instead of a resource string.
    s.appFlickAction = parseIntSetting(prefs.getString("pref_app_flick_action", "0"), 0);
    s.fileDescriptionType = parseIntSetting(
        prefs.getString("pref_file_description_type", res.getString(R.string.def_file_description_type)), 1);
    s.fileLongClickAction = parseIntSetting(
        prefs.getString("pref_file_long_click_action", res.getString(R.string.def_file_long_click_action)), 2);
    s.fileFlickAction = parseIntSetting(prefs.getString("pref_file_flick_action", "0"), 0);
    s.urlDescriptionType = parseIntSetting(
        prefs.getString("pref_url_description_type", res.getString(R.string.def_url_description_type)), 1);
    s.urlLongClickAction = parseIntSetting(
        prefs.getString("pref_url_long_click_action", res.getString(R.string.def_url_long_click_action)), 2);
    s.urlFlickAction = parseIntSetting(prefs.getString("pref_url_flick_action", "0"), 0);
    s.scriptDescriptionType = parseIntSetting(
        prefs.getString("pref_script_description_type", res.getString(R.string.def_script_description_type)), 1);
    s.scriptLongClickAction = parseIntSetting(
        prefs.getString("pref_script_long_click_action", res.getString(R.string.def_script_long_click_action)), 2);
    s.scriptFlickAction = parseIntSetting(prefs.getString("pref_script_flick_action", "0"), 0);
    s.shortcutDescriptionType = parseIntSetting(
        prefs.getString("pref_shortcut_description_type", res.getString(R.string.def_shortcut_description_type)), 1);
    s.shortcutLongClickAction = parseIntSetting(
        prefs.getString("pref_shortcut_long_click_action", res.getString(R.string.def_shortcut_long_click_action)), 2);
    s.shortcutIconType = parseIntSetting(
        prefs.getString("pref_shortcut_icon_type", res.getString(R.string.def_shortcut_icon_type)), 0);
    s.shortcutFlickAction = parseIntSetting(prefs.getString("pref_shortcut_flick_action", "0"), 0);

    s.favoriteBookmarksCount = prefs.getInt(
        "pref_favorite_bookmarks_count", res.getInteger(R.integer.def_favorite_bookmarks_count));
    // These two keys are spelled in camel case, unlike the others; renaming them would make
    // previously stored values unreachable.
    s.runningTaskCount = prefs.getInt("pref_runningTaskCount", res.getInteger(R.integer.def_running_task_count));
    s.recentCount = prefs.getInt("pref_recentCount", res.getInteger(R.integer.def_recent_count));

    s.allAppsExcludesAdded = prefs.getBoolean(
        "pref_all_apps_excludes_added", res.getBoolean(R.bool.def_all_apps_excludes_added));
    s.allAppsShowIndexScrollBar = prefs.getBoolean(
        "pref_all_apps_show_index_scroll_bar", res.getBoolean(R.bool.def_all_apps_show_index_scroll_bar));
    s.groupUseLabelColor = prefs.getBoolean(
        "pref_group_use_label_color", res.getBoolean(R.bool.def_group_use_label_color));
    s.groupLabelColor = prefs.getInt("pref_group_label_color", res.getColor(R.color.def_group_label_color));
    s.groupLabelColor2 = prefs.getInt("pref_group_label_color_2", res.getColor(R.color.def_group_label_color_2));

    s.overlayRunService = prefs.getBoolean(
        "pref_overlay_run_service", res.getBoolean(R.bool.def_overlay_run_service));
    s.overlayGravity = prefs.getString("pref_overlay_gravity", res.getString(R.string.def_overlay_gravity));
    s.overlayVerticalMargin = prefs.getInt(
        "pref_overlay_vertical_margin", res.getInteger(R.integer.def_overlay_vertical_margin));
    s.overlayHorizontalMargin = prefs.getInt(
        "pref_overlay_horizontal_margin", res.getInteger(R.integer.def_overlay_horizontal_margin));
    s.overlayWidthIsAbsolute = prefs.getBoolean(
        "pref_overlay_width_is_absolute", res.getBoolean(R.bool.def_overlay_width_is_absolute));
    s.overlayWidthPx = parseIntSetting(
        prefs.getString("pref_overlay_width_px", res.getString(R.string.def_overlay_width_px)), 10);
    s.overlayWidthPer = prefs.getInt("pref_overlay_width_per", res.getInteger(R.integer.def_overlay_width_per));
    s.overlayHeightIsAbsolute = prefs.getBoolean(
        "pref_overlay_height_is_absolute", res.getBoolean(R.bool.def_overlay_height_is_absolute));
    s.overlayHeightPx = parseIntSetting(
        prefs.getString("pref_overlay_height_px", res.getString(R.string.def_overlay_height_px)), 200);
    s.overlayHeightPer = prefs.getInt("pref_overlay_height_per", res.getInteger(R.integer.def_overlay_height_per));
    s.overlayOpacity = prefs.getInt("pref_overlay_opacity", res.getInteger(R.integer.def_overlay_opacity));
    s.overlayColor = prefs.getInt("pref_overlay_color", res.getColor(R.color.overlay_color_default));
    s.overlayTrigger = parseIntSetting(
        prefs.getString("pref_overlay_trigger", res.getString(R.string.def_overlay_trigger)), 0);
    s.overlayRunNotification = prefs.getBoolean(
        "pref_overlay_run_notification", res.getBoolean(R.bool.def_overlay_run_notification));
    s.enableMultiMenu = prefs.getBoolean(
        "pref_enable_multi_menu", res.getBoolean(R.bool.def_enable_multi_menu));
    s.enableMultiMenuSensor = prefs.getBoolean(
        "pref_enable_multi_menu_sensor", res.getBoolean(R.bool.def_enable_multi_menu_sensor));
    s.sensorSensitivity = prefs.getInt(
        "pref_sensor_sensitivity", res.getInteger(R.integer.def_sensor_sensitivity));
    // オーバーレイのジェスチャー速度
    s.overlayGestureUseVelocity = prefs.getBoolean(
        "pref_overlay_gesture_use_velocity", res.getBoolean(R.bool.def_overlay_gesture_use_velocity));
    // Velocity bounds default to "0" and become 0 when the stored text does not parse.
    s.overlayGestureMinVelocityX = parseIntSetting(
        prefs.getString("pref_overlay_gesture_min_velocity_x", "0"), 0);
    s.overlayGestureMaxVelocityX = parseIntSetting(
        prefs.getString("pref_overlay_gesture_max_velocity_x", "0"), 0);
    s.overlayGestureMinVelocityY = parseIntSetting(
        prefs.getString("pref_overlay_gesture_min_velocity_y", "0"), 0);
    s.overlayGestureMaxVelocityY = parseIntSetting(
        prefs.getString("pref_overlay_gesture_max_velocity_y", "0"), 0);

    // パネルの表示色・透過・フレキシブルレイアウト
    s.panelMinWidth = prefs.getInt("pref_panel_min_width", res.getInteger(R.integer.def_panel_min_width));
    s.panelColor = prefs.getInt("pref_panel_color", res.getColor(R.color.def_panel_color));
    s.panelOpacity = prefs.getInt("pref_panel_opacity", res.getInteger(R.integer.def_panel_opacity));
    s.panelPrimaryTextColor = prefs.getInt(
        "pref_panel_primary_text_color", res.getColor(R.color.def_panel_primary_text_color));
    s.panelSecondaryTextColor = prefs.getInt(
        "pref_panel_secondary_text_color", res.getColor(R.color.def_panel_secondary_text_color));
    s.panelDividerColor = prefs.getInt(
        "pref_panel_divider_color", res.getColor(R.color.def_panel_divider_color));
    s.panelPaddingTop = prefs.getInt("pref_panel_padding_top", res.getInteger(R.integer.def_panel_padding_top));
    s.panelPaddingBottom = prefs.getInt(
        "pref_panel_padding_bottom", res.getInteger(R.integer.def_panel_padding_bottom));

    // パフォーマンス調整
    s.cacheMode = AppSettings.parseIntSetting(
        prefs.getString("pref_cache_mode", res.getString(R.string.def_cache_mode)), 2);
    // 遅延読み込み
    s.enableLazyLoading = prefs.getBoolean(
        "pref_enable_lazy_loading", res.getBoolean(R.bool.def_enable_lazy_loading));
    s.compatTranslucentSystemBars = prefs.getBoolean(
        "pref_compat_translucent_system_bars", res.getBoolean(R.bool.def_compat_translucent_system_bars));
    s.compatNotificationButtons = prefs.getBoolean(
        "pref_compat_notification_buttons", res.getBoolean(R.bool.def_compat_notification_buttons));

    s.uselessTripleAxel = prefs.getBoolean(
        "pref_useless_triple_axel", res.getBoolean(R.bool.def_useless_triple_axel));
    s.uselessFleaStyle = prefs.getBoolean(
        "pref_useless_flea_style", res.getBoolean(R.bool.def_useless_flea_style));
    s.uselessHobbitUi = prefs.getBoolean(
        "pref_useless_hobbit_ui", res.getBoolean(R.bool.def_useless_hobbit_ui));

    s.errorReport = prefs.getBoolean(
        "pref_error_report", res.getBoolean(R.bool.def_error_report));

    s.appIconPackBlank = prefs.getBoolean(
        "pref_app_icon_pack_blank", res.getBoolean(R.bool.def_app_icon_pack_blank));
    // The previous pack name and shader flag are captured before being overwritten so the check
    // below can tell whether the theme must be rebuilt; on the first load both are the field
    // defaults (null and false).
    String oldIconPack = s.appIconPack;
    boolean oldIconPackShader = s.appIconPackShader;
    s.appIconPack = prefs.getString("pref_app_icon_pack", null);
    s.appIconPackShader = prefs.getBoolean(
        "pref_app_icon_pack_shader", res.getBoolean(R.bool.def_app_icon_pack_shader));
    // A missing or empty pack name clears the theme. Otherwise it is reloaded only on a change:
    // for example, going from "a" to "b", or keeping "a" while the shader flag flips, triggers
    // loadIconTheme. Keeping "a" with the same flag reuses the existing object. appIconPackBlank
    // plays no part in this check.
    if (TextUtils.isEmpty(s.appIconPack)) {
      s.iconPack = null;
    } else if (!s.appIconPack.equals(oldIconPack) ||
               s.appIconPackShader != oldIconPackShader) {
      s.iconPack = IconThemes.loadIconTheme(App.getInstance(), s.appIconPack);
    }

    s.apOrientation = prefs.getString(
        "pref_ap_orientation", res.getString(R.string.def_ap_orientation));
    s.apGravity = prefs.getString("pref_ap_gravity", res.getString(R.string.def_ap_gravity));
    s.apPaddingHorizontal = prefs.getInt(
        "pref_ap_padding_horizontal", res.getInteger(R.integer.def_ap_padding_horizontal));
    s.apPaddingVertical = prefs.getInt(
        "pref_ap_padding_vertical", res.getInteger(R.integer.def_ap_padding_vertical));
    s.apButtonEdit = prefs.getBoolean("pref_ap_button_edit", res.getBoolean(R.bool.def_ap_button_edit));
    s.apButtonFlip = prefs.getBoolean("pref_ap_button_flip", res.getBoolean(R.bool.def_ap_button_flip));
    s.menuShowActionButtons = prefs.getBoolean(
        "pref_menu_show_action_buttons", res.getBoolean(R.bool.def_menu_show_action_buttons));
    // The current visibility is reset to the stored preference on every load, which discards any
    // runtime toggle.
    s.actionButtonsVisible = s.menuShowActionButtons;
    s.apButtonScriptRunner = prefs.getBoolean(
        "pref_ap_button_script_runner", res.getBoolean(R.bool.def_ap_button_script_runner));
    s.apButtonSettings = prefs.getBoolean(
        "pref_ap_button_settings", res.getBoolean(R.bool.def_ap_button_settings));
    s.apButtonExit = prefs.getBoolean("pref_ap_button_exit", res.getBoolean(R.bool.def_ap_button_exit));
    s.apButtonCollapseGroups = prefs.getBoolean(
        "pref_ap_button_collapse_groups", res.getBoolean(R.bool.def_ap_button_collapse_groups));
    s.apButtonExpandGroups = prefs.getBoolean(
        "pref_ap_button_expand_groups", res.getBoolean(R.bool.def_ap_button_expand_groups));

    // プロセス設定
    s.processDescriptionType = parseIntSetting(
        prefs.getString("pref_process_description_type", res.getString(R.string.def_process_description_type)), 0);
    s.processShowServiceAndSystem = prefs.getBoolean(
        "pref_process_show_service_and_system", res.getBoolean(R.bool.def_process_show_service_and_system));
    s.processFlickAction = parseIntSetting(
        prefs.getString("pref_process_flick_action", res.getString(R.string.def_process_flick_action)), 0);
    s.processLongClickAction = parseIntSetting(
        prefs.getString("pref_process_long_click_action", res.getString(R.string.def_process_long_click_action)), 0);

    // Gesture action codes below are parsed from string preferences and fall back to 0.
    s.apUseGesture = prefs.getBoolean("pref_ap_use_gesture", res.getBoolean(R.bool.def_ap_use_gesture));
    s.apGestureClick = parseIntSetting(
        prefs.getString("pref_ap_gesture_click", res.getString(R.string.def_ap_gesture_click)), 0);
    s.apGestureLongClick = parseIntSetting(
        prefs.getString("pref_ap_gesture_long_click", res.getString(R.string.def_ap_gesture_long_click)), 0);
    s.apGestureSwipeUp = parseIntSetting(
        prefs.getString("pref_ap_gesture_swipe_up", res.getString(R.string.def_ap_gesture_swipe_up)), 0);
    s.apGestureSwipeDown = parseIntSetting(
        prefs.getString("pref_ap_gesture_swipe_down", res.getString(R.string.def_ap_gesture_swipe_down)), 0);
    s.apGestureSwipeLeft = parseIntSetting(
        prefs.getString("pref_ap_gesture_swipe_left", res.getString(R.string.def_ap_gesture_swipe_left)), 0);
    s.apGestureSwipeRight = parseIntSetting(
        prefs.getString("pref_ap_gesture_swipe_right", res.getString(R.string.def_ap_gesture_swipe_right)), 0);

    // Returns the same object that getInstance() hands out.
    return s;
  }

  /**
   * Loads lazily on first use; later calls return the cached values without rereading preferences,
   * so callers must call load() after preferences change.
   */
  public static AppSettings getInstance() {
    if (instance == null) load();
    return instance;
  }

  /**
   * Each call passes one preference XML resource with readAgain set to false; setDefaultValues
   * does not overwrite values the user has already stored.
   */
  public static void initDefaults() {
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.menu_preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.detail_preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.overlay_preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.hidden_preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.panel_preferences, false);
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.performance_preferences, false);
    // ジェスチャー設定
    PreferenceManager.setDefaultValues(App.getInstance(), R.xml.gesture_preferences, false);
  }

  /**
   * Width component of the display size reported by DensityUtils, which the overlay and panel
   * width calculations use.
   */
  public static int getScreenWidth() {
    return DensityUtils.getDisplaySize(App.getInstance()).x;
  }

  /**
   * Scales the menu animation duration and truncates toward zero; for example, 300 with x = 0.5
   * gives 150, and 5 with x = 0.3 gives 1.
   */
  public final int scaleAnimationSpeed(float x) {
    return (int) (menuAnimationSpeed * x);
  }

  /**
   * Same scaling as scaleAnimationSpeed, applied to the per-item animation speed.
   */
  public final int scaleItemAnimationSpeed(float x) {
    return (int) (menuItemAnimationSpeed * x);
  }

  /**
   * "0" gives LEFT; any other value, including null, gives RIGHT.
   */
  public final int getMenuDirection() {
    return "0".equals(menuGravity) ? Gravity.LEFT
                                   : Gravity.RIGHT;
  }

  /**
   * "0" through "3" select the four corners; for example, "2" gives RIGHT|TOP. Any other number or
   * unparsable text falls to the default, which picks the bottom corner opposite the menu:
   * menuGravity "0" gives RIGHT|BOTTOM.
   */
  public final int getApGravity() {
    switch (parseIntSetting(apGravity, 0)) {
    case 0:
      return Gravity.LEFT | Gravity.TOP;
    case 1:
      return Gravity.LEFT | Gravity.BOTTOM;
    case 2:
      return Gravity.RIGHT | Gravity.TOP;
    case 3:
      return Gravity.RIGHT | Gravity.BOTTOM;
    default:
      return "0".equals(menuGravity)
          ? (Gravity.RIGHT | Gravity.BOTTOM) : (Gravity.LEFT | Gravity.BOTTOM);
    }
  }

  /**
   * Fixed pixel width, or a percentage of the display width computed in double and truncated; for
   * example, a 1080 px display with menuWidth 80 gives 864.
   */
  public final int getMenuWidth() {
    return menuUseFixedWidth
        ? menuWidthPx : (int) (DensityUtils.getDisplaySize(App.getInstance()).x * menuWidth * 0.01);
  }

  /**
   * The hobbit layout wins over menuSize whenever isUselessHobbitUiEnabled() is true.
   */
  public final int getEntryLayout() {
    if (isUselessHobbitUiEnabled()) return R.layout._entry_h;
    return menuSize ? R.layout._entry_l : R.layout._entry;
  }

  /**
   * Codes 0 and 2 to 7 map to the listed gravities; 1, unlisted numbers and unparsable or null
   * text all fall to the default LEFT.
   */
  public final int getOverlayGravity() {
    switch (parseIntSetting(overlayGravity, 0)) {
    case 0:
      return Gravity.LEFT | Gravity.TOP;
    case 2:
      return Gravity.LEFT | Gravity.BOTTOM;
    case 3:
      return Gravity.RIGHT | Gravity.TOP;
    case 4:
      return Gravity.RIGHT;
    case 5:
      return Gravity.RIGHT | Gravity.BOTTOM;
    case 6:
      return Gravity.TOP;
    case 7:
      return Gravity.BOTTOM;
    default:
      return Gravity.LEFT;
    }
  }

  /**
   * Integer arithmetic; for example, a display height of 1920 with overlayHeightPer 25 gives 1920
   * * 25 / 100 = 480.
   */
  public final int getOverlayHeight() {
    return overlayHeightIsAbsolute
    ? overlayHeightPx : (DensityUtils.getDisplaySize(App.getInstance()).y * overlayHeightPer / 100);
  }

  /**
   * Multiplication happens before division, so small percentages keep precision; 1080 * 5 / 100
   * gives 54.
   */
  public final int getOverlayWidth() {
    return overlayWidthIsAbsolute
        ? overlayWidthPx : (getScreenWidth() * overlayWidthPer / 100);
  }

  /**
   * Converts a whole percentage to a fraction: 5 becomes 0.05f.
   */
  public final float getOverlayVerticalMargin() {
    return (float) (overlayVerticalMargin * 0.01);
  }

  public final float getOverlayHorizontalMargin() {
    return (float) (overlayHorizontalMargin * 0.01);
  }

  /**
   * Maps the opacity percentage onto 0–255 alpha; 80 gives (int) (0.8 * 255) = 204, and 100 gives
   * 255.
   */
  public final int getOverlayColorWithOpacity() {
    return ColorAlpha.withAlpha(overlayColor, (int) (overlayOpacity * 0.01 * 255));
  }

  /**
   * Returns the opposite side from getMenuDirection: "0" gives RIGHT, anything else gives LEFT.
   */
  public final int getMenuSide() {
    return "0".equals(menuGravity)
        ? Gravity.RIGHT : Gravity.LEFT;
  }

  /**
   * The panel takes the larger of its minimum percentage and the space left beside the menu. For
   * example, a 1080 px screen with panelMinWidth 30 and a menu of 864 px gives max(324, 216) =
   * 324. When a fixed menu is wider than the screen, the difference goes negative and the minimum
   * wins.
   */
  public final int getPanelWidth() {
    int screenWidth = getScreenWidth();
    return (int) Math.max(panelMinWidth * screenWidth * 0.01, screenWidth - getMenuWidth());
  }

  // 各機能の利用可否判定メソッド
  // 購入済み、かつ、該当の設定がON(true)の場合のみ、機能有効とする

  public final boolean isUselessTripleAxelEnabled() {
    // Both conditions must hold: DonationStore must report purchases and the stored flag must be
    // true.
    return DonationStore.getInstance().hasPurchases() && this.uselessTripleAxel;
  }

  /**
   * Same double condition as isUselessTripleAxelEnabled, applied to the flea style flag.
   */
  public final boolean isUselessFleaStyleEnabled() {
    return DonationStore.getInstance().hasPurchases() && this.uselessFleaStyle;
  }

  /**
   * Same double condition, applied to the hobbit UI flag; getEntryLayout relies on this result to
   * pick its layout.
   */
  public final boolean isUselessHobbitUiEnabled() {
    return DonationStore.getInstance().hasPurchases() && this.uselessHobbitUi;
  }

}
