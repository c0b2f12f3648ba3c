/*
 * Static helpers for date formatting, the API base URL and decimal rounding.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "dd/MM/yyyy");

    public static String formatDate(Date date, String dateFormat) {
        // A null or empty pattern falls back to dd/MM/yyyy, and each call builds its own
        // formatter.
        String format = TextUtils.isEmpty(dateFormat) ? "dd/MM/yyyy" : dateFormat;
        DateFormat dateFormatter = new SimpleDateFormat(format);
        return dateFormatter.format(date);
    }

    public static String getBaseUrl(Context context) {
        String url = "https://exam-backend.example/api/";

        // A JVM system property "itest24.baseUrl" overrides the built-in URL; ApiClient reads it
        // once, when it is created.
        return System.getProperty("itest24.baseUrl", url);
    }

    public static float roundFloat(float f, int places) {
        // Going through Float.toString uses the float's shortest decimal text, so 2.675f at 2
        // places rounds half-up to 2.68.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(f));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }
}
