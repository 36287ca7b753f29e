package com.elvodex.livewallpaper.autumnleaves.lite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int foregroundtree_left_lower=0x7f020001;
        public static final int foregroundtree_left_upper=0x7f020002;
        public static final int foregroundtree_right_lower=0x7f020003;
        public static final int foregroundtree_right_upper=0x7f020004;
        public static final int glow=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int icon_150x150=0x7f020007;
        public static final int lightshimmer_01=0x7f020008;
        public static final int lightshimmer_02=0x7f020009;
        public static final int lightshimmer_03=0x7f02000a;
        public static final int lightshimmer_04=0x7f02000b;
        public static final int middleground_grass=0x7f02000c;
        public static final int whiteleaf_type_1=0x7f02000d;
        public static final int whiteleaf_type_2=0x7f02000e;
    }
    public static final class layout {
        public static final int gallery_layout=0x7f030000;
        public static final int main=0x7f030001;
        public static final int settings_activity_layout=0x7f030002;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
    public static final class id {
        public static final int button_close=0x7f070005;
        public static final int button_full_version=0x7f070003;
        public static final int button_more_wallpapers=0x7f070004;
        public static final int button_select=0x7f070002;
        public static final int gallery=0x7f070001;
        public static final int image_view=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int description=0x7f060002;
        public static final int get_more_live_wallpapers_string=0x7f060004;
        public static final int get_more_live_wallpapers_url=0x7f060007;
        public static final int service_name=0x7f060001;
        public static final int settings_title=0x7f060003;
        public static final int sku_market_prefix=0x7f060006;
        public static final int sku_name=0x7f060005;
        public static final int upsell_message=0x7f060008;
        public static final int upsell_message_part_2=0x7f060009;
    }
    public static final class array {
        public static final int color_entries=0x7f050006;
        public static final int color_values=0x7f050007;
        public static final int glow_amount_entries=0x7f050002;
        public static final int glow_amount_values=0x7f050003;
        public static final int leaf_amount_entries=0x7f050000;
        public static final int leaf_amount_values=0x7f050001;
        public static final int leaf_color_entries=0x7f050004;
        public static final int leaf_color_values=0x7f050005;
        public static final int tint_color_entries=0x7f050008;
        public static final int tint_color_values=0x7f050009;
    }
    public static final class styleable {
        public static final int[] GalleryTheme = {
            0x0101004c
        };
        public static final int GalleryTheme_android_galleryItemBackground = 0;
    }
}
