package androidx.core;

public final class R {
  private R() {}
  
  public static final class attr {
    public static final int alpha;
    
    public static final int font = 2130903156;
    
    public static final int fontProviderAuthority = 2130903158;
    
    public static final int fontProviderCerts = 2130903159;
    
    public static final int fontProviderFetchStrategy = 2130903160;
    
    public static final int fontProviderFetchTimeout = 2130903161;
    
    public static final int fontProviderPackage = 2130903162;
    
    public static final int fontProviderQuery = 2130903163;
    
    public static final int fontStyle = 2130903164;
    
    public static final int fontVariationSettings = 2130903165;
    
    public static final int fontWeight = 2130903166;
    
    public static final int ttcIndex = 2130903318;
    
    static {
      alpha = 2130903079;
    }
    
    private attr() {}
  }
  
  public static final class color {
    public static final int notification_action_color_filter;
    
    public static final int notification_icon_bg_color = 2131034218;
    
    public static final int ripple_material_light = 2131034237;
    
    public static final int secondary_text_default_material_light = 2131034239;
    
    static {
      notification_action_color_filter = 2131034217;
    }
    
    private color() {}
  }
  
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131099737;
    
    public static final int compat_button_inset_vertical_material = 2131099738;
    
    public static final int compat_button_padding_horizontal_material = 2131099739;
    
    public static final int compat_button_padding_vertical_material = 2131099740;
    
    public static final int compat_control_corner_material = 2131099741;
    
    public static final int compat_notification_large_icon_max_height;
    
    public static final int compat_notification_large_icon_max_width;
    
    public static final int notification_action_icon_size = 2131099768;
    
    public static final int notification_action_text_size = 2131099769;
    
    public static final int notification_big_circle_margin;
    
    public static final int notification_content_margin_start = 2131099771;
    
    public static final int notification_large_icon_height = 2131099772;
    
    public static final int notification_large_icon_width;
    
    public static final int notification_main_column_padding_top = 2131099774;
    
    public static final int notification_media_narrow_margin = 2131099775;
    
    public static final int notification_right_icon_size;
    
    public static final int notification_right_side_padding_top = 2131099777;
    
    public static final int notification_small_icon_background_padding;
    
    public static final int notification_small_icon_size_as_large;
    
    public static final int notification_subtext_size;
    
    public static final int notification_top_pad;
    
    public static final int notification_top_pad_large_text;
    
    static {
      compat_notification_large_icon_max_height = 2131099742;
      compat_notification_large_icon_max_width = 2131099743;
      notification_big_circle_margin = 2131099770;
      notification_large_icon_width = 2131099773;
      notification_right_icon_size = 2131099776;
      notification_small_icon_background_padding = 2131099778;
      notification_small_icon_size_as_large = 2131099779;
      notification_subtext_size = 2131099780;
      notification_top_pad = 2131099781;
      notification_top_pad_large_text = 2131099782;
    }
    
    private dimen() {}
  }
  
  public static final class drawable {
    public static final int notification_action_background = 2131165495;
    
    public static final int notification_bg;
    
    public static final int notification_bg_low;
    
    public static final int notification_bg_low_normal = 2131165498;
    
    public static final int notification_bg_low_pressed = 2131165499;
    
    public static final int notification_bg_normal = 2131165500;
    
    public static final int notification_bg_normal_pressed = 2131165501;
    
    public static final int notification_icon_background;
    
    public static final int notification_template_icon_bg;
    
    public static final int notification_template_icon_low_bg;
    
    public static final int notification_tile_bg = 2131165505;
    
    public static final int notify_panel_notification_icon_bg = 2131165506;
    
    static {
      notification_bg = 2131165496;
      notification_bg_low = 2131165497;
      notification_icon_background = 2131165502;
      notification_template_icon_bg = 2131165503;
      notification_template_icon_low_bg = 2131165504;
    }
    
    private drawable() {}
  }
  
  public static final class id {
    public static final int action_container;
    
    public static final int action_divider;
    
    public static final int action_image;
    
    public static final int action_text;
    
    public static final int actions;
    
    public static final int async = 2131230754;
    
    public static final int blocking = 2131230760;
    
    public static final int chronometer;
    
    public static final int forever = 2131230865;
    
    public static final int icon;
    
    public static final int icon_group = 2131230874;
    
    public static final int info;
    
    public static final int italic = 2131230899;
    
    public static final int line1;
    
    public static final int line3;
    
    public static final int normal = 2131230997;
    
    public static final int notification_background;
    
    public static final int notification_main_column;
    
    public static final int notification_main_column_container;
    
    public static final int right_icon;
    
    public static final int right_side;
    
    public static final int tag_transition_group;
    
    public static final int tag_unhandled_key_event_manager;
    
    public static final int tag_unhandled_key_listeners;
    
    public static final int text;
    
    public static final int text2;
    
    public static final int time;
    
    public static final int title;
    
    static {
      action_container = 2131230734;
      action_divider = 2131230736;
      action_image = 2131230737;
      action_text = 2131230743;
      actions = 2131230744;
      chronometer = 2131230807;
      icon = 2131230873;
      info = 2131230890;
      line1 = 2131230920;
      line3 = 2131230921;
      notification_background = 2131230998;
      notification_main_column = 2131230999;
      notification_main_column_container = 2131231000;
      right_icon = 2131231043;
      right_side = 2131231044;
      tag_transition_group = 2131231097;
      tag_unhandled_key_event_manager = 2131231098;
      tag_unhandled_key_listeners = 2131231099;
      text = 2131231101;
      text2 = 2131231102;
      time = 2131231115;
      title = 2131231118;
    }
    
    private id() {}
  }
  
  public static final class integer {
    public static final int status_bar_notification_info_maxnum;
    
    static {
      status_bar_notification_info_maxnum = 2131296260;
    }
    
    private integer() {}
  }
  
  public static final class layout {
    public static final int notification_action;
    
    public static final int notification_action_tombstone;
    
    public static final int notification_template_custom_big;
    
    public static final int notification_template_icon_group = 2131361873;
    
    public static final int notification_template_part_chronometer = 2131361874;
    
    public static final int notification_template_part_time = 2131361875;
    
    static {
      notification_action = 2131361870;
      notification_action_tombstone = 2131361871;
      notification_template_custom_big = 2131361872;
    }
    
    private layout() {}
  }
  
  public static final class string {
    public static final int status_bar_notification_info_overflow;
    
    static {
      status_bar_notification_info_overflow = 2131427510;
    }
    
    private string() {}
  }
  
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131493102;
    
    public static final int TextAppearance_Compat_Notification_Info = 2131493103;
    
    public static final int TextAppearance_Compat_Notification_Line2 = 2131493104;
    
    public static final int TextAppearance_Compat_Notification_Time = 2131493105;
    
    public static final int TextAppearance_Compat_Notification_Title = 2131493106;
    
    public static final int Widget_Compat_NotificationActionContainer = 2131493218;
    
    public static final int Widget_Compat_NotificationActionText = 2131493219;
    
    private style() {}
  }
  
  public static final class styleable {
    public static final int ColorStateListItem_alpha;
    
    public static final int ColorStateListItem_android_alpha = 1;
    
    public static final int ColorStateListItem_android_color = 0;
    
    public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 2130903079 };
    
    public static final int FontFamilyFont_android_font = 0;
    
    public static final int FontFamilyFont_android_fontStyle = 2;
    
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    
    public static final int FontFamilyFont_android_fontWeight = 1;
    
    public static final int FontFamilyFont_android_ttcIndex = 3;
    
    public static final int FontFamilyFont_font = 5;
    
    public static final int FontFamilyFont_fontStyle = 6;
    
    public static final int FontFamilyFont_fontVariationSettings = 7;
    
    public static final int FontFamilyFont_fontWeight = 8;
    
    public static final int FontFamilyFont_ttcIndex = 9;
    
    public static final int[] FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130903156, 2130903164, 2130903165, 2130903166, 2130903318
       };
    
    public static final int FontFamily_fontProviderAuthority = 0;
    
    public static final int FontFamily_fontProviderCerts = 1;
    
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    
    public static final int FontFamily_fontProviderPackage = 4;
    
    public static final int FontFamily_fontProviderQuery = 5;
    
    public static final int[] FontFamily = new int[] { 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163 };
    
    public static final int GradientColorItem_android_color = 0;
    
    public static final int GradientColorItem_android_offset = 1;
    
    public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
    
    public static final int GradientColor_android_centerColor = 7;
    
    public static final int GradientColor_android_centerX = 3;
    
    public static final int GradientColor_android_centerY = 4;
    
    public static final int GradientColor_android_endColor = 1;
    
    public static final int GradientColor_android_endX = 10;
    
    public static final int GradientColor_android_endY = 11;
    
    public static final int GradientColor_android_gradientRadius = 5;
    
    public static final int GradientColor_android_startColor = 0;
    
    public static final int GradientColor_android_startX = 8;
    
    public static final int GradientColor_android_startY = 9;
    
    public static final int GradientColor_android_tileMode = 6;
    
    public static final int GradientColor_android_type = 2;
    
    public static final int[] GradientColor;
    
    static {
      int[] gradientColorAttrs = new int[12];
      gradientColorAttrs[0] = 16843165;
      gradientColorAttrs[1] = 16843166;
      gradientColorAttrs[2] = 16843169;
      gradientColorAttrs[3] = 16843170;
      gradientColorAttrs[4] = 16843171;
      gradientColorAttrs[5] = 16843172;
      gradientColorAttrs[6] = 16843265;
      gradientColorAttrs[7] = 16843275;
      gradientColorAttrs[8] = 16844048;
      gradientColorAttrs[9] = 16844049;
      gradientColorAttrs[10] = 16844050;
      gradientColorAttrs[11] = 16844051;
      GradientColor = gradientColorAttrs;
      ColorStateListItem_alpha = 2;
    }
    
    private styleable() {}
  }
}
