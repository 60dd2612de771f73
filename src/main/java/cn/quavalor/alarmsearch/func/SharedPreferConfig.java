/*
 * Keeps three string values in one private preferences file, each with its own getter and setter.
 * Every getter supplies a default for a missing key: no region, a timestamp far in the past, and
 * an empty JSON object. A first run therefore reads usable values instead of null. The setters
 * write with commit, which blocks until the value is saved.
 */
package cn.quavalor.alarmsearch.func;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences: the chosen region and the cached shelter list with its
 * save date ("yyyy-MM-dd HH:mm:ss").
 */
public class SharedPreferConfig {

    private static final String FILE = "AlarmSearchConfig";

    /**
     * The file is looked up by name on each call, so no SharedPreferences instance is cached in
     * this class.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String GetUserRegionID(Context context) {
        return prefs(context).getString("UserRegionID", "");
    }

    public static void SetUserRegionID(Context context, String regionID) {
        // commit writes synchronously before it returns, so an activity started right after this
        // call reads the new region.
        prefs(context).edit().putString("UserRegionID", regionID).commit();
    }

    public static String GetEmergencySaveDate(Context context) {
        // The default matches the stored "yyyy-MM-dd HH:mm:ss" layout, so code that parses the
        // date needs no special case on first run.
        return prefs(context).getString("EmergencySaveDate", "1900-01-01 00:00:00");
    }

    public static void SetEmergencySaveDate(Context context, String date) {
        prefs(context).edit().putString("EmergencySaveDate", date).commit();
    }

    public static String GetEmergencyJsonString(Context context) {
        return prefs(context).getString("EmergencyJsonString", "{}");
    }

    public static void SetEmergencyJsonString(Context context, String json) {
        prefs(context).edit().putString("EmergencyJsonString", json).commit();
    }
}
