package com.android.volley;

/**
 * Wrapper class for application resources available within this
 * library.
 */
public final class R {
    private R() {}

    /**
     * Color definitions available to applications and used within this
     * library.
     */
    public static final class color {
        private color() {}

        public final static int photo_crop_highlight_color = 2131034244;

        public static final int photo_crop_dim_color = 2131034243;

        public static final int solid_black = 2131034260;
    }

    public static final class dimen {
        private dimen() {}
        
        public static final int photo_crop_stroke_width = 2131099858;

        public static final int photo_preview_size = 2131099860;
        
        public final static int photo_crop_width = 2131099859;
    }

    public static final class string {
        private string() {}

        public final static int parsing_failed = 2131624004;
        public final static int no_internet = 2131624002;
        public final static int no_network_connection = 2131624003;
        public final static int generic_server_timeout = 2131623991;
        public final static int generic_server_down = 2131623990;
        public final static int generic_error = 2131623989;
        public final static int auth_failed = 2131623965;

    }
}
