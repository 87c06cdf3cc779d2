/*
 * Writes verbose log lines under the tag LLog, and only while Utils.isProduction is false.
 */
package com.dalvirex.utils;

import android.util.Log;

public class LLog {
    private static final String TAG = "LLog";

    public static void v(String msg) {
        if (!Utils.isProduction) Log.v(TAG, msg);
    }
}
