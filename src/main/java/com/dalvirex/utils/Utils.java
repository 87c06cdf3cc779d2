/*
 * Gathers app-wide helpers: the server address and flags, checks on strings and lists, saved
 * location lookups, the device id, two-decimal rounding and a box blur for bitmaps. The location
 * getters read keys that other screens store through SharePreferenceUtil. The blur runs one pass
 * over rows and one over columns, and both use the same helper.
 */
package com.dalvirex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class Utils {
    /** 服务器地址，以 "/" 结尾。 */
    public static String BaseUrl = "http://127.0.0.1:8090/";
    /**
     * Copied once when the class loads, so a later change to BaseUrl does not reach it; the tests
     * assign both.
     */
    public static String BaseImgUrl = BaseUrl;
    public static boolean isProduction = false;
    public static Context context;

    public static boolean isStrCanUse(String str) {
        // A value that arrived as the text "null" also counts as unusable.
        return str != null && str.length() > 0 && !"null".equals(str);
    }

    public static boolean isListCanUse(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** 已保存的纬度，尚未定位时为 "0"。 */
    public static String getLat(Context context) {
        return location(context, "latitude");
    }

    /** 已保存的经度，尚未定位时为 "0"。 */
    public static String getLon(Context context) {
        // The key is spelled "lontitude", and the tests store it with that spelling too; renaming
        // it here alone would make the getter always return "0".
        return location(context, "lontitude");
    }

    private static String location(Context context, String key) {
        String value = SharePreferenceUtil.getSharedStringData(context, key);
        return isStrCanUse(value) ? value : "0";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 四舍五入保留两位小数。 */
    public static double get2Dec(double d) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds to
        // 2.68, while new BigDecimal(2.675) would give 2.67.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 返回模糊后的副本（横竖两次盒式模糊）。 */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The work happens on a mutable ARGB_8888 copy, so the source bitmap is not changed; a
        // radius below 1 or an empty image returns the copy unblurred.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) return bitmap;
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // First pass: h lines of length w, with step 1 between pixels and w between lines, i.e.
        // rows; the second swaps these to blur the w columns.
        blurLines(pix, w, h, radius, 1, w);
        blurLines(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 对 count 条长度为 len 的线做均值模糊；step 为线内步长，stride 为线间步长。 */
    private static void blurLines(int[] pix, int len, int count, int r, int step, int stride) {
        // One prefix-sum array per byte channel, reused for every line, since each entry read for
        // a line is written for that line first.
        long[][] sum = new long[4][len + 1];
        for (int l = 0; l < count; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int c = pix[base + i * step];
                for (int k = 0; k < 4; k++) sum[k][i + 1] = sum[k][i] + ((c >>> (k * 8)) & 0xff);
            }
            for (int i = 0; i < len; i++) {
                // The window is clamped at the ends, so edge pixels average fewer neighbours: r 2
                // at i 0 averages pixels 0 to 2 and divides by 3. The sums are all taken before
                // any write, so the line can be overwritten in place.
                int lo = Math.max(0, i - r), hi = Math.min(len - 1, i + r), c = 0;
                for (int k = 0; k < 4; k++) c |= (int) ((sum[k][hi + 1] - sum[k][lo]) / (hi - lo + 1)) << (k * 8);
                pix[base + i * step] = c;
            }
        }
    }
}
