package com.bravitro.good.sdk.step;

public final class R {

    public static final class string {
        public static final int cw_app_name = 2131689833;
        public static final int cw_home_step_channel_name = 2131689834;
        public static final int cw_home_step_title_notification_bar = 2131689835;

    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903086;

    }
}
