/*
 * Static wrapper over one private preferences file named after the package. init, which App calls
 * in onCreate, must run before get or put. Only booleans are stored: any other value type fails
 * the cast.
 */
package com.velnotia.net.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        return preferences.getBoolean(key, (Boolean) defaultValue);
    }

    public static void put(String key, Object value) {
        preferences.edit().putBoolean(key, (Boolean) value).apply();
    }
}
