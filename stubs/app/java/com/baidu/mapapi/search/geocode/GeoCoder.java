// Stand-in for the map SDK: answers a reverse geocode with the 10 places nearest the point, nearest first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                new ArrayList<>(Places.byDistance(option.location).subList(0, 10)));
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** A destroyed search delivers no more results. */
    public void destroy() {
        listener = null;
    }
}
