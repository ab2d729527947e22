package com.htc.TwitterWidget;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int update_button = 0x7f040003;
        public static final int input_color = 0x7f040002;
        public static final int remaining_word = 0x7f04000a;
        public static final int content_color = 0x7f040008;
        public static final int update_button_text = 0x7f04000b;
        public static final int date_color = 0x7f040007;
        public static final int update_button_pressed = 0x7f040005;
        public static final int update_button_shadow = 0x7f040006;
        public static final int update_button_disabled = 0x7f040004;
        public static final int refresh_time = 0x7f040000;
        public static final int shadow_color = 0x7f040001;
        public static final int link_color = 0x7f040009;
    }

    public static final class dimen {
        public static final int upd_btn_top = 0x7f050002;
        public static final int open_chirp_top = 0x7f050003;
        public static final int input_field_top = 0x7f050001;
        public static final int button_font_size = 0x7f050000;
    }

    public static final class drawable {
        public static final int icon_twitter = 0x7f020000;
        public static final int list_selector_background = 0x7f020001;
        public static final int list_selector_background_transition = 0x7f020002;
        public static final int preview_twitter = 0x7f020003;
        public static final int preview_twitter_small = 0x7f020004;
        public static final int refresh_time_selector = 0x7f020005;
        public static final int twitter_button = 0x7f020006;
        public static final int twitter_button_small = 0x7f020007;
        public static final int twitter_input_btn = 0x7f020008;
        public static final int twitter_logo_large = 0x7f020009;
        public static final int twitter_logo_small = 0x7f02000a;
    }

    public static final class id {
        public static final int logo = 0x7f09000a;
        public static final int edit_layout = 0x7f090003;
        public static final int header = 0x7f090002;
        public static final int footer = 0x7f09000f;
        public static final int open_chirp = 0x7f090008;
        public static final int open_chirp_delegate = 0x7f09000b;
        public static final int input_field = 0x7f090004;
        public static final int bg_view = 0x7f09000c;
        public static final int refreshTime = 0x7f090011;
        public static final int update_btn = 0x7f090007;
        public static final int list_panel = 0x7f090010;
        public static final int logo_content = 0x7f090009;
        public static final int remainingWords = 0x7f090006;
        public static final int widget_frame = 0x7f090000;
        public static final int refresh_delegate = 0x7f090012;
        public static final int divider_upper = 0x7f09000d;
        public static final int divider_lower = 0x7f09000e;
        public static final int main_layout = 0x7f090001;
        public static final int upd_btn_layout = 0x7f090005;
    }

    public static final class integer {
        public static final int normal_logoPaddingLeft = 0x7f08000c;
        public static final int tweet_widget_width = 0x7f080001;
        public static final int edit_max_line = 0x7f080004;
        public static final int normal_marginLeft = 0x7f080009;
        public static final int small_logoPaddingTop = 0x7f08000f;
        public static final int small_edit_bottom = 0x7f080015;
        public static final int normal_marginTop = 0x7f08000b;
        public static final int small_upd_btn_bottom = 0x7f080018;
        public static final int small_edit_left = 0x7f080016;
        public static final int tweet_widget_small_width = 0x7f080003;
        public static final int normal_edit_right = 0x7f080013;
        public static final int small_marginLeft = 0x7f080006;
        public static final int normal_edit_left = 0x7f080012;
        public static final int small_edit_right = 0x7f080017;
        public static final int small_marginTop = 0x7f080008;
        public static final int tweet_widget_small_height = 0x7f080002;
        public static final int edit_max_line_small = 0x7f080005;
        public static final int normal_logoPaddingTop = 0x7f08000d;
        public static final int normal_edit_top = 0x7f080010;
        public static final int normal_edit_bottom = 0x7f080011;
        public static final int small_edit_top = 0x7f080014;
        public static final int small_marginRight = 0x7f080007;
        public static final int tweet_widget_height = 0x7f080000;
        public static final int small_logoPaddingLeft = 0x7f08000e;
        public static final int normal_marginRight = 0x7f08000a;
    }

    public static final class layout {
        public static final int twitter_small_widget = 0x7f030000;
        public static final int twitter_widget = 0x7f030001;
    }

    public static final class string {
        public static final int connection_disabled = 0x7f06000c;
        public static final int yesterday = 0x7f060014;
        public static final int mins_ago = 0x7f060010;
        public static final int widget_name = 0x7f060003;
        public static final int initialTime = 0x7f060007;
        public static final int ap_version_id = 0x7f060001;
        public static final int hint = 0x7f06000b;
        public static final int min_ago = 0x7f060011;
        public static final int htc_private_app = 0x7f060009;
        public static final int hours_ago = 0x7f060012;
        public static final int remainingWords = 0x7f060006;
        public static final int sending_tweet = 0x7f06000d;
        public static final int update_label = 0x7f06000e;
        public static final int update = 0x7f06000a;
        public static final int htc_corp = 0x7f060000;
        public static final int twitter_small_item = 0x7f060005;
        public static final int from = 0x7f06000f;
        public static final int app_name = 0x7f060008;
        public static final int hr_ago = 0x7f060013;
        public static final int twitter_item = 0x7f060004;
        public static final int home_widget_plugins = 0x7f060002;
    }

    public static final class style {
        public static final int buttonBlackStyle = 0x7f070000;
    }

}
