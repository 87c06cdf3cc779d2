// Stand-in for the map SDK: the invented places (places.tsv on the class path) that the searches answer from.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static List<PoiInfo> all;

    /** All places, nearest to the point first. */
    public static synchronized List<PoiInfo> byDistance(final LatLng from) {
        if (all == null) {
            all = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split("\t");
                    PoiInfo p = new PoiInfo();
                    p.name = f[0];
                    p.address = f[1];
                    p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                    all.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.tsv", e);
            }
        }
        List<PoiInfo> list = new ArrayList<>(all);
        list.sort(Comparator.comparingDouble(p -> metres(from, p.location)));
        return list;
    }

    /** Haversine distance in metres. */
    public static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Answers arrive later on the main thread, as from the real service. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
