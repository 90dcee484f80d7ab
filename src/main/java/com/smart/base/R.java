package com.smart.base;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }
        public static int icon_loading = 2131231103;
        public static int record_bg = 2131231285;
        public static int crop_delete = 2131230935;
        public static int crop_resize = 2131230936;
    }
    public static final class string {
        private string() {
        }
        public static int copyright = 2132017215;
    }
    public static final class id {
        private id() {
        }
        public static int fragment_container = 2131362035;
    }
}
