/*
 * Reads and writes string settings in one private SharedPreferences file; writes use apply, so a
 * read right after a write already sees the new value while the disk write finishes later.
 */
package com.dalvirex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 所有设置都保存在 "config" 这个 SharedPreferences 文件中；未保存的值读出为 ""。 */
public class SharePreferenceUtil {
    private static final String FILE = "config";

    /**
     * Utils.location treats this "" default as unset.
     */
    public static String getSharedStringData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
