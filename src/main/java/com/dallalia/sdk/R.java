package com.dallalia.sdk;

// Aapt-generated Java version of R.java

/**
 * Wrapper class for read-only resources.
 */
public final class R {
    public static final class string {
        /**
         * @value 0x7f0c0022
         */
        public static final int app_name = 0x7f0c0022;

        public static final int dallalia_get_verify = 0x7f0c0041;

        public static final int dallalia_login_verifycode = 0x7f0c0042;

        public static final int dallalia_verify_cancel = 0x7f0c0043;

        public static final int dallalia_verify_comfirm = 0x7f0c0044;

        public static final int dallalia_verify_tip = 0x7f0c0045;

        public static final int dallalia_verify_title_1 = 0x7f0c0046;

        public static final int dallalia_verify_title_2 = 0x7f0c0047;

        public static final int dallalia_verify_title_3 = 0x7f0c0048;
    }

    public static final class color {

        public static final int dallalia_text_color = 0x7f05003c;

        public static final int dallalia_text_hint_color = 0x7f05003d;

        public static final int dallalia_title_charactor_color = 0x7f05003e;
    }
    public static final class layout {

        public static final int comfunsdk_verifycode_dialog = 0x7f0a0022;
    }

    public static final class style {

        public static final int verifycode_dialog = 0x7f0d018e;
    }

    public static final class id {

        public static final int acquire_verify_image = 0x7f080006;

        public static final int verify_code = 0x7f080157;

        public static final int verifycode_cancel = 0x7f080158;

        public static final int verifycode_confirm = 0x7f080159;

        public static final int verifycode_layout = 0x7f08015a;

        public static final int verifycode_text = 0x7f08015b;

        public static final int verifycode_title = 0x7f08015c;
    }
}
