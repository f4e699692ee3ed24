package com.dallalia.mobile.statistic;

public final class R {
    public static final class attr {
        public static final int adSize = 2130903076;
        public static final int adSizes = 2130903077;
        public static final int adUnitId = 2130903078;
        public static final int buttonSize = 2130903117;
        public static final int circleCrop = 2130903130;
        public static final int colorScheme = 2130903147;
        public static final int font = 2130903211;
        public static final int fontProviderAuthority = 2130903213;
        public static final int fontProviderCerts = 2130903214;
        public static final int fontProviderFetchStrategy = 2130903215;
        public static final int fontProviderFetchTimeout = 2130903216;
        public static final int fontProviderPackage = 2130903217;
        public static final int fontProviderQuery = 2130903218;
        public static final int fontStyle = 2130903219;
        public static final int fontWeight = 2130903220;
        public static final int imageAspectRatio = 2130903236;
        public static final int imageAspectRatioAdjust = 2130903237;
        public static final int scopeUris = 2130903330;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034175;
        public static final int common_google_signin_btn_text_dark_default = 2131034176;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034177;
        public static final int common_google_signin_btn_text_dark_focused = 2131034178;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034179;
        public static final int common_google_signin_btn_text_light = 2131034180;
        public static final int common_google_signin_btn_text_light_default = 2131034181;
        public static final int common_google_signin_btn_text_light_disabled = 2131034182;
        public static final int common_google_signin_btn_text_light_focused = 2131034183;
        public static final int common_google_signin_btn_text_light_pressed = 2131034184;
        public static final int common_google_signin_btn_tint = 2131034185;
        public static final int notification_action_color_filter = 2131034218;
        public static final int notification_icon_bg_color = 2131034219;
        public static final int notification_material_background_media_default_color = 2131034220;
        public static final int primary_text_default_material_dark = 2131034225;
        public static final int ripple_material_light = 2131034230;
        public static final int secondary_text_default_material_dark = 2131034231;
        public static final int secondary_text_default_material_light = 2131034232;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099739;
        public static final int compat_button_inset_vertical_material = 2131099740;
        public static final int compat_button_padding_horizontal_material = 2131099741;
        public static final int compat_button_padding_vertical_material = 2131099742;
        public static final int compat_control_corner_material = 2131099743;
        public static final int notification_action_icon_size = 2131099797;
        public static final int notification_action_text_size = 2131099798;
        public static final int notification_big_circle_margin = 2131099799;
        public static final int notification_content_margin_start = 2131099800;
        public static final int notification_large_icon_height = 2131099801;
        public static final int notification_large_icon_width = 2131099802;
        public static final int notification_main_column_padding_top = 2131099803;
        public static final int notification_media_narrow_margin = 2131099804;
        public static final int notification_right_icon_size = 2131099805;
        public static final int notification_right_side_padding_top = 2131099806;
        public static final int notification_small_icon_background_padding = 2131099807;
        public static final int notification_small_icon_size_as_large = 2131099808;
        public static final int notification_subtext_size = 2131099809;
        public static final int notification_top_pad = 2131099810;
        public static final int notification_top_pad_large_text = 2131099811;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165303;
        public static final int common_google_signin_btn_icon_dark = 2131165304;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165305;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165306;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165307;
        public static final int common_google_signin_btn_icon_disabled = 2131165308;
        public static final int common_google_signin_btn_icon_light = 2131165309;
        public static final int common_google_signin_btn_icon_light_focused = 2131165310;
        public static final int common_google_signin_btn_icon_light_normal = 2131165311;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165312;
        public static final int common_google_signin_btn_text_dark = 2131165313;
        public static final int common_google_signin_btn_text_dark_focused = 2131165314;
        public static final int common_google_signin_btn_text_dark_normal = 2131165315;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165316;
        public static final int common_google_signin_btn_text_disabled = 2131165317;
        public static final int common_google_signin_btn_text_light = 2131165318;
        public static final int common_google_signin_btn_text_light_focused = 2131165319;
        public static final int common_google_signin_btn_text_light_normal = 2131165320;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165321;
        public static final int googleg_disabled_color_18 = 2131165328;
        public static final int googleg_standard_color_18 = 2131165329;
        public static final int notification_action_background = 2131165359;
        public static final int notification_bg = 2131165360;
        public static final int notification_bg_low = 2131165361;
        public static final int notification_bg_low_normal = 2131165362;
        public static final int notification_bg_low_pressed = 2131165363;
        public static final int notification_bg_normal = 2131165364;
        public static final int notification_bg_normal_pressed = 2131165365;
        public static final int notification_icon_background = 2131165366;
        public static final int notification_template_icon_bg = 2131165367;
        public static final int notification_template_icon_low_bg = 2131165368;
        public static final int notification_tile_bg = 2131165369;
        public static final int notify_panel_notification_icon_bg = 2131165370;
    }
    public static final class id {
        public static final int action0 = 2131230728;
        public static final int action_container = 2131230736;
        public static final int action_divider = 2131230738;
        public static final int action_image = 2131230739;
        public static final int action_text = 2131230746;
        public static final int actions = 2131230747;
        public static final int adjust_height = 2131230753;
        public static final int adjust_width = 2131230754;
        public static final int async = 2131230758;
        public static final int auto = 2131230759;
        public static final int blocking = 2131230762;
        public static final int button = 2131230776;
        public static final int cancel_action = 2131230779;
        public static final int center = 2131230784;
        public static final int chronometer = 2131230793;
        public static final int dark = 2131230809;
        public static final int end_padder = 2131230831;
        public static final int forever = 2131230848;
        public static final int icon = 2131230854;
        public static final int icon_group = 2131230855;
        public static final int icon_only = 2131230856;
        public static final int info = 2131230861;
        public static final int italic = 2131230863;
        public static final int light = 2131230872;
        public static final int line1 = 2131230873;
        public static final int line3 = 2131230874;
        public static final int media_actions = 2131230887;
        public static final int none = 2131230900;
        public static final int normal = 2131230901;
        public static final int notification_background = 2131230902;
        public static final int notification_main_column = 2131230903;
        public static final int notification_main_column_container = 2131230904;
        public static final int progressBar = 2131230912;
        public static final int radio = 2131230917;
        public static final int right_icon = 2131230924;
        public static final int right_side = 2131230925;
        public static final int standard = 2131230964;
        public static final int status_bar_latest_event_content = 2131230968;
        public static final int tag_transition_group = 2131230978;
        public static final int text = 2131230979;
        public static final int text1 = 2131230980;
        public static final int text2 = 2131230981;
        public static final int time = 2131230989;
        public static final int title = 2131230990;
        public static final int wide = 2131231071;
        public static final int wrap_content = 2131231073;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296261;
        public static final int google_play_services_version = 2131296264;
        public static final int status_bar_notification_info_maxnum = 2131296267;
    }
    public static final class layout {
        public static final int notification_action = 2131361845;
        public static final int notification_action_tombstone = 2131361846;
        public static final int notification_media_action = 2131361847;
        public static final int notification_media_cancel_action = 2131361848;
        public static final int notification_template_big_media = 2131361849;
        public static final int notification_template_big_media_custom = 2131361850;
        public static final int notification_template_big_media_narrow = 2131361851;
        public static final int notification_template_big_media_narrow_custom = 2131361852;
        public static final int notification_template_custom_big = 2131361853;
        public static final int notification_template_icon_group = 2131361854;
        public static final int notification_template_lines_media = 2131361855;
        public static final int notification_template_media = 2131361856;
        public static final int notification_template_media_custom = 2131361857;
        public static final int notification_template_part_chronometer = 2131361858;
        public static final int notification_template_part_time = 2131361859;
    }
    public static final class string {
        public static final int app_name = 2131492898;
        public static final int common_google_play_services_enable_button = 2131492937;
        public static final int common_google_play_services_enable_text = 2131492938;
        public static final int common_google_play_services_enable_title = 2131492939;
        public static final int common_google_play_services_install_button = 2131492940;
        public static final int common_google_play_services_install_text = 2131492941;
        public static final int common_google_play_services_install_title = 2131492942;
        public static final int common_google_play_services_notification_channel_name = 2131492943;
        public static final int common_google_play_services_notification_ticker = 2131492944;
        public static final int common_google_play_services_unknown_issue = 2131492945;
        public static final int common_google_play_services_unsupported_text = 2131492946;
        public static final int common_google_play_services_update_button = 2131492947;
        public static final int common_google_play_services_update_text = 2131492948;
        public static final int common_google_play_services_update_title = 2131492949;
        public static final int common_google_play_services_updating_text = 2131492950;
        public static final int common_google_play_services_wear_update_text = 2131492951;
        public static final int common_open_on_phone = 2131492952;
        public static final int common_signin_button_text = 2131492953;
        public static final int common_signin_button_text_long = 2131492954;
        public static final int fcm_fallback_notification_channel_label = 2131492958;
        public static final int flurry_api_key = 2131492960;
        public static final int kochava_app_guid = 2131492969;
        public static final int s1 = 2131492983;
        public static final int s2 = 2131492984;
        public static final int s3 = 2131492985;
        public static final int s4 = 2131492986;
        public static final int s5 = 2131492987;
        public static final int s6 = 2131492988;
        public static final int s7 = 2131492989;
        public static final int status_bar_notification_info_overflow = 2131492991;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558651;
        public static final int TextAppearance_Compat_Notification_Info = 2131558652;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558653;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558654;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558655;
        public static final int TextAppearance_Compat_Notification_Media = 2131558656;
        public static final int TextAppearance_Compat_Notification_Time = 2131558657;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558658;
        public static final int TextAppearance_Compat_Notification_Title = 2131558659;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558660;
        public static final int Theme_IAPTheme = 2131558698;
        public static final int Widget_Compat_NotificationActionContainer = 2131558778;
        public static final int Widget_Compat_NotificationActionText = 2131558779;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {2130903076, 2130903077, 2130903078};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = {2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903211, 2130903219, 2130903220};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] LoadingImageView = {2130903130, 2130903236, 2130903237};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130903117, 2130903147, 2130903330};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
