/*
 * Gates debug logging behind the public enabled switch and builds log tags from class names with
 * an "Itest24_" prefix, trimmed to stay within 23 characters.
 */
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

    public static String buildTag(String name) {
        StringBuilder sb;
        // Names over 15 characters are cut to 14: a 20-character name gives 8 + 14 = 22
        // characters, while a 15-character name is kept whole, giving 23.
        if (name.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            sb = new StringBuilder();
            sb.append("Itest24");
            sb.append("_");
            sb.append(name.substring(0, (MAX_TAG_LENGTH - PREFIX_LENGTH) - 1));
        } else {
            sb = new StringBuilder();
            sb.append("Itest24");
            sb.append("_");
            sb.append(name);
        }
        return sb.toString();
    }
}
