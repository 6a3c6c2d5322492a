package com.prilenix;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f06003f;
        public static final int muneris_apikey = 0x7f060040;
    }

    public static final class raw {

        public static final int bundledconfiguration = 0x7f040000;
    }
}
