package me.pelsatix.android.viewpager;

public final class R {
    public static final class attr {
        public static final int activeDot=0x7f080023;
        public static final int dotCount=0x7f080105;
        public static final int dotDrawable=0x7f080106;
        public static final int dotSpacing=0x7f080107;
        public static final int dotType=0x7f080108;
        public static final int gravity=0x7f080163;
    }

    public static final class drawable
    {
        public static final int indicator_dot = 0x7f0202b6;
        public static final int indicator_dot_normal = 0x7f0202b7;
        public static final int indicator_dot_selected = 0x7f0202b8;
    }

    public static final class id
    {
        public static final int bottom = 0x7f0c01b4;
        public static final int center = 0x7f0c0207;
        public static final int center_horizontal = 0x7f0c0209;
        public static final int center_vertical = 0x7f0c020b;
        public static final int multiple = 0x7f0c07ea;
        public static final int left = 0x7f0c071d;
        public static final int right = 0x7f0c09a1;
        public static final int single = 0x7f0c0a3f;
        public static final int top = 0x7f0c0b26;
        public static final int pageIndicator = 0x7f0c0859;
        public static final int viewPager = 0x7f0c0d4f;
    }

    public static final class layout
    {
        public static final int viewpager = 0x7f040406;
    }


    public static final class string
    {
        public static final int app_name = 0x7f0f0035;
    }


    public static final class styleable
    {
        public static final int[] PageIndicator = new int[] {
                0x7f080023, 0x7f080105, 0x7f080106, 0x7f080107,
                0x7f080108, 0x7f080163
        };
        public static final int PageIndicator_activeDot = 0;
        public static final int PageIndicator_dotCount = 1;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_dotType = 4;
        public static final int PageIndicator_gravity = 5;
    }
}
