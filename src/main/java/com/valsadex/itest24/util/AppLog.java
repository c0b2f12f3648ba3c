package com.valsadex.itest24.util;

import android.util.Log;

public class AppLog {
    private static final int PREFIX_LENGTH = 8;
    private static final int MAX_TAG_LENGTH = 23;
    public static boolean enabled = true;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static String getTag(Class<?> clazz) {
        return buildTag(clazz.getSimpleName());
    }

    /**
     * Android log tags are kept within 23 characters. The "Itest24_" prefix takes 8, so names over
     * 15 are cut to 14: "FacebookProfileLoader" becomes "Itest24_FacebookProfil".
     */
    public static String buildTag(String name) {
        StringBuilder sb2;
        String str = name;
        if (str.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            sb2 = new StringBuilder();
            sb2.append("Itest24");
            sb2.append("_");
            sb2.append(str.substring(0, (MAX_TAG_LENGTH - PREFIX_LENGTH) - 1));
        } else {
            sb2 = new StringBuilder();
            sb2.append("Itest24");
            sb2.append("_");
            sb2.append(str);
        }
        return sb2.toString();
    }
}
