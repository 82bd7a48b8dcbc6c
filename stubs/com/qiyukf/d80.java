/*
 * Stand-in for the customer-service SDK's (Qiyu) UI settings holder, known in the app only by its
 * shrunk name: b() the holder, a() its current settings, f() their theme colour as "#RRGGBB".
 */
package com.qiyukf;

public final class d80 {
    private static final d80 INSTANCE = new d80();
    private final Settings settings = new Settings();

    public static d80 b() {
        return INSTANCE;
    }

    public Settings a() {
        return settings;
    }

    public static final class Settings {
        public String themeColor = "#337EFF";

        public String f() {
            return themeColor;
        }
    }
}
