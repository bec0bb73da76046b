package androidx.loader;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int alpha = 0x7f04002e;
        public static int font = 0x7f0400a6;
        public static int fontProviderAuthority = 0x7f0400a8;
        public static int fontProviderCerts = 0x7f0400a9;
        public static int fontProviderFetchStrategy = 0x7f0400ab;
        public static int fontProviderFetchTimeout = 0x7f0400ac;
        public static int fontProviderPackage = 0x7f0400ad;
        public static int fontProviderQuery = 0x7f0400ae;
        public static int fontStyle = 0x7f0400b0;
        public static int fontVariationSettings = 0x7f0400b1;
        public static int fontWeight = 0x7f0400b2;
        public static int ttcIndex = 0x7f04018b;
    }

    public static final class color {
        private color() {}

        public static int notification_action_color_filter = 0x7f06004c;
        public static int notification_icon_bg_color = 0x7f06004d;
        public static int ripple_material_light = 0x7f060058;
        public static int secondary_text_default_material_light = 0x7f06005a;
    }

    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 0x7f070053;
        public static int compat_button_inset_vertical_material = 0x7f070054;
        public static int compat_button_padding_horizontal_material = 0x7f070055;
        public static int compat_button_padding_vertical_material = 0x7f070056;
        public static int compat_control_corner_material = 0x7f070057;
        public static int compat_notification_large_icon_max_height = 0x7f070058;
        public static int compat_notification_large_icon_max_width = 0x7f070059;
        public static int notification_action_icon_size = 0x7f07008c;
        public static int notification_action_text_size = 0x7f07008d;
        public static int notification_big_circle_margin = 0x7f07008e;
        public static int notification_content_margin_start = 0x7f07008f;
        public static int notification_large_icon_height = 0x7f070090;
        public static int notification_large_icon_width = 0x7f070091;
        public static int notification_main_column_padding_top = 0x7f070092;
        public static int notification_media_narrow_margin = 0x7f070093;
        public static int notification_right_icon_size = 0x7f070094;
        public static int notification_right_side_padding_top = 0x7f070095;
        public static int notification_small_icon_background_padding = 0x7f070096;
        public static int notification_small_icon_size_as_large = 0x7f070097;
        public static int notification_subtext_size = 0x7f070098;
        public static int notification_top_pad = 0x7f070099;
        public static int notification_top_pad_large_text = 0x7f07009a;
    }

    public static final class drawable {
        private drawable() {}

        public static int notification_action_background = 0x7f080104;
        public static int notification_bg = 0x7f080105;
        public static int notification_bg_low = 0x7f080106;
        public static int notification_bg_low_normal = 0x7f080107;
        public static int notification_bg_low_pressed = 0x7f080108;
        public static int notification_bg_normal = 0x7f080109;
        public static int notification_bg_normal_pressed = 0x7f08010a;
        public static int notification_icon_background = 0x7f08010b;
        public static int notification_template_icon_bg = 0x7f08010d;
        public static int notification_template_icon_low_bg = 0x7f08010e;
        public static int notification_tile_bg = 0x7f08010f;
        public static int notify_panel_notification_icon_bg = 0x7f080110;
    }

    public static final class id {
        private id() {}

        public static int action_container = 0x7f0a002f;
        public static int action_divider = 0x7f0a0031;
        public static int action_image = 0x7f0a0032;
        public static int action_text = 0x7f0a0038;
        public static int actions = 0x7f0a0039;
        public static int async = 0x7f0a0044;
        public static int blocking = 0x7f0a0047;
        public static int chronometer = 0x7f0a0055;
        public static int forever = 0x7f0a00a3;
        public static int icon = 0x7f0a00ad;
        public static int icon_group = 0x7f0a00ae;
        public static int info = 0x7f0a00b1;
        public static int italic = 0x7f0a00b4;
        public static int line1 = 0x7f0a00b7;
        public static int line3 = 0x7f0a00b8;
        public static int normal = 0x7f0a00c7;
        public static int notification_background = 0x7f0a00c8;
        public static int notification_main_column = 0x7f0a00c9;
        public static int notification_main_column_container = 0x7f0a00ca;
        public static int right_icon = 0x7f0a00d5;
        public static int right_side = 0x7f0a00d6;
        public static int tag_transition_group = 0x7f0a0106;
        public static int tag_unhandled_key_event_manager = 0x7f0a0107;
        public static int tag_unhandled_key_listeners = 0x7f0a0108;
        public static int text = 0x7f0a010a;
        public static int text2 = 0x7f0a010b;
        public static int time = 0x7f0a010f;
        public static int title = 0x7f0a0110;
    }

    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 0x7f0b0008;
    }

    public static final class layout {
        private layout() {}

        public static int notification_action = 0x7f0d0033;
        public static int notification_action_tombstone = 0x7f0d0034;
        public static int notification_template_custom_big = 0x7f0d003b;
        public static int notification_template_icon_group = 0x7f0d003c;
        public static int notification_template_part_chronometer = 0x7f0d0040;
        public static int notification_template_part_time = 0x7f0d0041;
    }

    public static final class string {
        private string() {}

        public static int status_bar_notification_info_overflow = 0x7f110355;
    }

    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 0x7f120117;
        public static int TextAppearance_Compat_Notification_Info = 0x7f120118;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f12011a;
        public static int TextAppearance_Compat_Notification_Time = 0x7f12011d;
        public static int TextAppearance_Compat_Notification_Title = 0x7f12011f;
        public static int Widget_Compat_NotificationActionContainer = 0x7f120191;
        public static int Widget_Compat_NotificationActionText = 0x7f120192;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f04002e,
                0x7f0400ca };
        public static int ColorStateListItem_android_color = 0x00000000;
        public static int ColorStateListItem_android_alpha = 0x00000001;
        public static int ColorStateListItem_android_lStar = 0x00000002;
        public static int ColorStateListItem_alpha = 0x00000003;
        public static int ColorStateListItem_lStar = 0x00000004;

        public static int[] FontFamily = { 0x7f0400a8, 0x7f0400a9, 0x7f0400aa, 0x7f0400ab,
                0x7f0400ac, 0x7f0400ad, 0x7f0400ae, 0x7f0400af };
        public static int FontFamily_fontProviderAuthority = 0x00000000;
        public static int FontFamily_fontProviderCerts = 0x00000001;
        public static int FontFamily_fontProviderFallbackQuery = 0x00000002;
        public static int FontFamily_fontProviderFetchStrategy = 0x00000003;
        public static int FontFamily_fontProviderFetchTimeout = 0x00000004;
        public static int FontFamily_fontProviderPackage = 0x00000005;
        public static int FontFamily_fontProviderQuery = 0x00000006;
        public static int FontFamily_fontProviderSystemFontFamily = 0x00000007;

        public static int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0400a6, 0x7f0400b0, 0x7f0400b1, 0x7f0400b2, 0x7f04018b };
        public static int FontFamilyFont_android_font = 0x00000000;
        public static int FontFamilyFont_android_fontStyle = 0x00000002;
        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static int FontFamilyFont_android_fontWeight = 0x00000001;
        public static int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static int FontFamilyFont_font = 0x00000005;
        public static int FontFamilyFont_fontStyle = 0x00000006;
        public static int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static int FontFamilyFont_fontWeight = 0x00000008;
        public static int FontFamilyFont_ttcIndex = 0x00000009;

        public static int[] GradientColor = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512,
                0x01010513 };
        public static int GradientColor_android_startColor = 0x00000000;
        public static int GradientColor_android_endColor = 0x00000001;
        public static int GradientColor_android_type = 0x00000002;
        public static int GradientColor_android_centerX = 0x00000003;
        public static int GradientColor_android_centerY = 0x00000004;
        public static int GradientColor_android_gradientRadius = 0x00000005;
        public static int GradientColor_android_tileMode = 0x00000006;
        public static int GradientColor_android_centerColor = 0x00000007;
        public static int GradientColor_android_startX = 0x00000008;
        public static int GradientColor_android_startY = 0x00000009;
        public static int GradientColor_android_endX = 0x0000000a;
        public static int GradientColor_android_endY = 0x0000000b;

        public static int[] GradientColorItem = { 0x010101a5, 0x01010514 };
        public static int GradientColorItem_android_color = 0x00000000;
        public static int GradientColorItem_android_offset = 0x00000001;
    }
}
