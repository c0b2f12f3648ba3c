/*
 * Reads and writes the default SharedPreferences. Three keys ("user_alarm",
 * "user_config_date_countdown", "user_profile") each hold a whole JSON object as a string. The
 * matching put methods load that object, set one field and write the whole object back, and the
 * get methods parse it again on every read. The affiliate flag and the Facebook account id are
 * stored as plain strings.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    private static final String TAG = AppLog.getTag(AppPreferences.class);

    public static void clearAlarm(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("user_alarm");
        // commit writes synchronously, unlike the apply used by the put methods, so the key is
        // gone from storage when this returns.
        editor.commit();
    }

    public static void clearDateCountdown(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("user_config_date_countdown");
        editor.commit();
    }

    public static String getFacebookAccount(Context context) {
        return getPreferences(context).getString("facebook_account", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON; the put
     * methods and other callers must handle null.
     */
    public static JSONObject getUserAlarm(Context context) {
        try {
            String str = getPreferences(context).getString("user_alarm", "");
            if (!str.equals("")) {
                return new JSONObject(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getDateCountdown(Context context) {
        try {
            String str = getPreferences(context).getString("user_config_date_countdown", "");
            if (!str.equals("")) {
                return new JSONObject(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getUserProfile(Context context) {
        try {
            String str = getPreferences(context).getString("user_profile", "");
            if (!str.equals("")) {
                return new JSONObject(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAffiliateEnabled(Context context) {
        // Only the stored text "false", in any letter case, disables the flag; a missing key or
        // any other string counts as enabled.
        return !"false".equalsIgnoreCase(getPreferences(context).getString("user_config_affiliate_app", "true"));
    }

    /**
     * Stores the given string as is and always returns true; isAffiliateEnabled later compares it
     * with "false".
     */
    public static boolean setAffiliateApp(Context context, String affiliateAppAPIResponseStr) {
        getPreferences(context).edit().putString("user_config_affiliate_app", affiliateAppAPIResponseStr).apply();
        return true;
    }

    /**
     * A null or empty key returns false without writing. A stored value that cannot be parsed
     * reads as null, so it is replaced by a fresh object holding only the new field.
     */
    public static boolean putUserAlarm(Context context, String key, String value) {
        if (key == null || key.equals("")) {
            return false;
        }
        try {
            SharedPreferences pref = getPreferences(context);
            JSONObject json = getUserAlarm(context);
            if (json == null) {
                json = new JSONObject();
            }
            json.put(key, value);
            pref.edit().putString("user_alarm", json.toString()).apply();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean putDateCountdown(Context context, String key, String value) {
        if (key == null || key.equals("")) {
            return false;
        }
        try {
            SharedPreferences pref = getPreferences(context);
            JSONObject json = getDateCountdown(context);
            if (json == null) {
                json = new JSONObject();
            }
            json.put(key, value);
            pref.edit().putString("user_config_date_countdown", json.toString()).apply();
            pref.edit().apply();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called by FacebookProfileLoader with the keys "avatar", "name" and "email". Each call
     * rewrites the whole stored profile object, built from the profile as read at the start of the
     * call.
     */
    public static boolean putUserProfile(Context context, String key, String value) {
        if (key == null || key.equals("")) {
            return false;
        }
        try {
            SharedPreferences pref = getPreferences(context);
            JSONObject json = getUserProfile(context);
            if (json == null) {
                json = new JSONObject();
            }
            json.put(key, value);
            pref.edit().putString("user_profile", json.toString()).apply();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
