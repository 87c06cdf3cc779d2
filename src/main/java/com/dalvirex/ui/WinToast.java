/*
 * Shows short toasts: toast builds one and shows it at once, while makeText returns an unshown
 * Toast for callers that need to keep it.
 */
package com.dalvirex.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {
    public static void toast(Context context, String msg) {
        makeText(context, msg).show();
    }

    public static Toast makeText(Context context, CharSequence msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }
}
