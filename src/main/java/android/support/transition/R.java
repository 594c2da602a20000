package android.support.transition;

public final class R {
    public static final class attr {
        public static final int font = 2130772261;
        public static final int fontProviderAuthority = 2130772254;
        public static final int fontProviderCerts = 2130772257;
        public static final int fontProviderFetchStrategy = 2130772258;
        public static final int fontProviderFetchTimeout = 2130772259;
        public static final int fontProviderPackage = 2130772255;
        public static final int fontProviderQuery = 2130772256;
        public static final int fontStyle = 2130772260;
        public static final int fontWeight = 2130772262;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558401;
        public static final int notification_icon_bg_color = 2131558539;
        public static final int notification_material_background_media_default_color = 2131558540;
        public static final int primary_text_default_material_dark = 2131558554;
        public static final int ripple_material_light = 2131558560;
        public static final int secondary_text_default_material_dark = 2131558562;
        public static final int secondary_text_default_material_light = 2131558563;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131297170;
        public static final int compat_button_inset_vertical_material = 2131297171;
        public static final int compat_button_padding_horizontal_material = 2131297172;
        public static final int compat_button_padding_vertical_material = 2131297173;
        public static final int compat_control_corner_material = 2131297174;
        public static final int notification_action_icon_size = 2131297293;
        public static final int notification_action_text_size = 2131297294;
        public static final int notification_big_circle_margin = 2131297295;
        public static final int notification_content_margin_start = 2131297080;
        public static final int notification_large_icon_height = 2131297296;
        public static final int notification_large_icon_width = 2131297297;
        public static final int notification_main_column_padding_top = 2131297081;
        public static final int notification_media_narrow_margin = 2131297082;
        public static final int notification_right_icon_size = 2131297298;
        public static final int notification_right_side_padding_top = 2131297078;
        public static final int notification_small_icon_background_padding = 2131297299;
        public static final int notification_small_icon_size_as_large = 2131297300;
        public static final int notification_subtext_size = 2131297301;
        public static final int notification_top_pad = 2131297302;
        public static final int notification_top_pad_large_text = 2131297303;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837714;
        public static final int notification_bg = 2130837715;
        public static final int notification_bg_low = 2130837716;
        public static final int notification_bg_low_normal = 2130837717;
        public static final int notification_bg_low_pressed = 2130837718;
        public static final int notification_bg_normal = 2130837719;
        public static final int notification_bg_normal_pressed = 2130837720;
        public static final int notification_icon_background = 2130837721;
        public static final int notification_template_icon_bg = 2130837735;
        public static final int notification_template_icon_low_bg = 2130837736;
        public static final int notification_tile_bg = 2130837722;
        public static final int notify_panel_notification_icon_bg = 2130837723;
    }

    public static final class id {
        public static final int action0 = 2131624346;
        public static final int action_container = 2131624343;
        public static final int action_divider = 2131624350;
        public static final int action_image = 2131624344;
        public static final int action_text = 2131624345;
        public static final int actions = 2131624359;
        public static final int async = 2131624023;
        public static final int blocking = 2131624024;
        public static final int cancel_action = 2131624347;
        public static final int chronometer = 2131624355;
        public static final int end_padder = 2131624361;
        public static final int forever = 2131624025;
        public static final int ghost_view = 2131623940;
        public static final int icon = 2131624069;
        public static final int icon_group = 2131624360;
        public static final int info = 2131624356;
        public static final int italic = 2131624026;
        public static final int line1 = 2131623943;
        public static final int line3 = 2131623944;
        public static final int media_actions = 2131624349;
        public static final int normal = 2131623974;
        public static final int notification_background = 2131624357;
        public static final int notification_main_column = 2131624352;
        public static final int notification_main_column_container = 2131624351;
        public static final int parent_matrix = 2131623945;
        public static final int right_icon = 2131624358;
        public static final int right_side = 2131624353;
        public static final int save_image_matrix = 2131623948;
        public static final int save_non_transition_alpha = 2131623949;
        public static final int save_scale_type = 2131623950;
        public static final int status_bar_latest_event_content = 2131624348;
        public static final int text = 2131623952;
        public static final int text2 = 2131623953;
        public static final int time = 2131624354;
        public static final int title = 2131623956;
        public static final int transition_current_scene = 2131623957;
        public static final int transition_layout_save = 2131623958;
        public static final int transition_position = 2131623959;
        public static final int transition_scene_layoutid_cache = 2131623960;
        public static final int transition_transform = 2131623961;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492869;
        public static final int status_bar_notification_info_maxnum = 2131492874;
    }

    public static final class layout {
        public static final int notification_action = 2130968666;
        public static final int notification_action_tombstone = 2130968667;
        public static final int notification_media_action = 2130968668;
        public static final int notification_media_cancel_action = 2130968669;
        public static final int notification_template_big_media = 2130968670;
        public static final int notification_template_big_media_custom = 2130968671;
        public static final int notification_template_big_media_narrow = 2130968672;
        public static final int notification_template_big_media_narrow_custom = 2130968673;
        public static final int notification_template_custom_big = 2130968674;
        public static final int notification_template_icon_group = 2130968675;
        public static final int notification_template_lines_media = 2130968676;
        public static final int notification_template_media = 2130968677;
        public static final int notification_template_media_custom = 2130968678;
        public static final int notification_template_part_chronometer = 2130968679;
        public static final int notification_template_part_time = 2130968680;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230802;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361939;
        public static final int TextAppearance_Compat_Notification_Info = 2131361940;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361941;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362097;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362098;
        public static final int TextAppearance_Compat_Notification_Media = 2131361942;
        public static final int TextAppearance_Compat_Notification_Time = 2131361943;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361944;
        public static final int TextAppearance_Compat_Notification_Title = 2131361945;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361946;
        public static final int Widget_Compat_NotificationActionContainer = 2131361947;
        public static final int Widget_Compat_NotificationActionText = 2131361948;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
