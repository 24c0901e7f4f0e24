package com.galtador.assassass;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int slide=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int popup=0x7f020003;
    }
    public static final class id {
        public static final int adlayout=0x7f070000;
        public static final int banner_adview=0x7f070007;
        public static final int imageView1=0x7f070001;
        public static final int moreapps=0x7f070008;
        public static final int next=0x7f070006;
        public static final int popup=0x7f070003;
        public static final int prev=0x7f070004;
        public static final int save=0x7f070005;
        public static final int text=0x7f070002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int admobid=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int appdir=0x7f050003;
        public static final int menu_moreapps=0x7f050004;
        public static final int menu_save=0x7f050005;
        public static final int saved_text=0x7f050001;
    }
}
