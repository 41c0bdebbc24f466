package com.lanvelor.fnsdk.tool.android_v4;

public final class R {
  public static final class styleable {
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 1;
    public static final int FontFamilyFont_android_fontWeight = 2;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamily = {2130771968, 2130771971, 2130771972, 2130771973, 2130771969, 2130771970};
    public static final int[] FontFamilyFont = {16844082, 16844095, 16844083, 2130771975, 2130771974, 2130771976};
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131165189;
    public static final int TextAppearance_Compat_Notification_Info = 2131165190;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131165191;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131165199;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131165200;
    public static final int TextAppearance_Compat_Notification_Media = 2131165192;
    public static final int TextAppearance_Compat_Notification_Time = 2131165193;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131165194;
    public static final int TextAppearance_Compat_Notification_Title = 2131165195;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131165196;
    public static final int Widget_Compat_NotificationActionContainer = 2131165197;
    public static final int Widget_Compat_NotificationActionText = 2131165198;
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131099654;
  }

  public static final class layout {
    public static final int notification_action = 2130968665;
    public static final int notification_action_tombstone = 2130968666;
    public static final int notification_media_action = 2130968667;
    public static final int notification_media_cancel_action = 2130968668;
    public static final int notification_template_big_media = 2130968669;
    public static final int notification_template_big_media_custom = 2130968670;
    public static final int notification_template_big_media_narrow = 2130968671;
    public static final int notification_template_big_media_narrow_custom = 2130968672;
    public static final int notification_template_custom_big = 2130968673;
    public static final int notification_template_icon_group = 2130968674;
    public static final int notification_template_lines_media = 2130968675;
    public static final int notification_template_media = 2130968676;
    public static final int notification_template_media_custom = 2130968677;
    public static final int notification_template_part_chronometer = 2130968678;
    public static final int notification_template_part_time = 2130968679;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131820544;
    public static final int status_bar_notification_info_maxnum = 2131820545;
  }

  public static final class id {
    public static final int action0 = 2131230820;
    public static final int action_container = 2131230817;
    public static final int action_divider = 2131230824;
    public static final int action_image = 2131230818;
    public static final int action_text = 2131230819;
    public static final int actions = 2131230833;
    public static final int async = 2131231095;
    public static final int blocking = 2131231096;
    public static final int cancel_action = 2131230821;
    public static final int chronometer = 2131230829;
    public static final int end_padder = 2131230835;
    public static final int fn_btn_test1 = 2131230814;
    public static final int fn_btn_test2 = 2131230815;
    public static final int fn_tv_msg = 2131230816;
    public static final int forever = 2131231097;
    public static final int icon = 2131230831;
    public static final int icon_group = 2131230834;
    public static final int info = 2131230830;
    public static final int italic = 2131231098;
    public static final int line1 = 2131230808;
    public static final int line3 = 2131230809;
    public static final int media_actions = 2131230823;
    public static final int normal = 2131231099;
    public static final int notification_background = 2131230780;
    public static final int notification_main_column = 2131230826;
    public static final int notification_main_column_container = 2131230825;
    public static final int right_icon = 2131230832;
    public static final int right_side = 2131230827;
    public static final int status_bar_latest_event_content = 2131230822;
    public static final int tag_transition_group = 2131230810;
    public static final int text = 2131230811;
    public static final int text2 = 2131230812;
    public static final int time = 2131230828;
    public static final int title = 2131230813;
  }

  public static final class drawable {
    public static final int base_login_loading_circle = 2130837598;
    public static final int base_login_loading_text = 2130837599;
    public static final int notification_action_background = 2130837742;
    public static final int notification_bg = 2130837743;
    public static final int notification_bg_low = 2130837744;
    public static final int notification_bg_low_normal = 2130837745;
    public static final int notification_bg_low_pressed = 2130837746;
    public static final int notification_bg_normal = 2130837747;
    public static final int notification_bg_normal_pressed = 2130837748;
    public static final int notification_icon_background = 2130837749;
    public static final int notification_template_icon_bg = 2130837837;
    public static final int notification_template_icon_low_bg = 2130837838;
    public static final int notification_tile_bg = 2130837751;
    public static final int notify_panel_notification_icon_bg = 2130837752;
    public static final int pay_real_name_notice = 2130837817;
    public static final int pay_real_name_reset = 2130837818;
    public static final int pay_real_name_shengfen = 2130837819;
    public static final int pay_real_name_tips = 2130837820;
    public static final int pay_real_name_username = 2130837821;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131034118;
    public static final int compat_button_inset_vertical_material = 2131034119;
    public static final int compat_button_padding_horizontal_material = 2131034120;
    public static final int compat_button_padding_vertical_material = 2131034121;
    public static final int compat_control_corner_material = 2131034122;
    public static final int notification_action_icon_size = 2131034123;
    public static final int notification_action_text_size = 2131034124;
    public static final int notification_big_circle_margin = 2131034125;
    public static final int notification_content_margin_start = 2131034115;
    public static final int notification_large_icon_height = 2131034126;
    public static final int notification_large_icon_width = 2131034127;
    public static final int notification_main_column_padding_top = 2131034116;
    public static final int notification_media_narrow_margin = 2131034117;
    public static final int notification_right_icon_size = 2131034128;
    public static final int notification_right_side_padding_top = 2131034114;
    public static final int notification_small_icon_background_padding = 2131034129;
    public static final int notification_small_icon_size_as_large = 2131034130;
    public static final int notification_subtext_size = 2131034131;
    public static final int notification_top_pad = 2131034132;
    public static final int notification_top_pad_large_text = 2131034133;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131755008;
    public static final int notification_icon_bg_color = 2131755009;
    public static final int notification_material_background_media_default_color = 2131755010;
    public static final int primary_text_default_material_dark = 2131755011;
    public static final int ripple_material_light = 2131755012;
    public static final int secondary_text_default_material_dark = 2131755013;
    public static final int secondary_text_default_material_light = 2131755014;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131689472;
  }

  public static final class attr {
    public static final int font = 2130771975;
    public static final int fontProviderAuthority = 2130771968;
    public static final int fontProviderCerts = 2130771971;
    public static final int fontProviderFetchStrategy = 2130771972;
    public static final int fontProviderFetchTimeout = 2130771973;
    public static final int fontProviderPackage = 2130771969;
    public static final int fontProviderQuery = 2130771970;
    public static final int fontStyle = 2130771974;
    public static final int fontWeight = 2130771976;
  }
}
