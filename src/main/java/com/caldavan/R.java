package com.caldavan;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020081;
    }
    public static final class string {
        public static final int app_name=0x7f0a001a;
        public static final int hello=0x7f0a0074;
    }
}
