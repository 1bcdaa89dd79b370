package com.velvonex.sdk.test;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int csgame_update_bg = 2130837504;
        public static final int csgame_update_probar_bg = 2130837505;
        public static final int csgame_update_probar_front = 2130837506;
        public static final int csgame_update_start = 2130837507;
        public static final int csgame_update_stop = 2130837508;
        public static final int ic_launcher = 2130837509;
    }

    public static final class id {
        public static final int bt_update = 2131099649;
        public static final int fm_update_probar = 2131099650;
        public static final int tv_update_hint = 2131099653;
        public static final int tv_update_probar = 2131099651;
        public static final int tv_update_size = 2131099648;
        public static final int tv_update_start = 2131099652;
    }

    public static final class layout {
        public static final int csgame_update_dialog = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class style {
        public static final int updata_dialog = 2131034112;
    }
}
