// Stand-in for the map SDK: nearby search: places whose name or address holds the keyword within the radius, nearest first, 10 a page, pageNum 1 is the first page, as the app counts.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo p : Places.byDistance(o.location)) {
            if ((p.name.contains(o.keyword) || p.address.contains(o.keyword))
                    && Places.metres(o.location, p.location) <= o.radius) hits.add(p);
        }
        int from = Math.max(o.pageNum - 1, 0) * 10;
        final PoiResult result = new PoiResult(from >= 0 && from < hits.size()
                ? new ArrayList<>(hits.subList(from, Math.min(from + 10, hits.size()))) : null);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** A destroyed search delivers no more results. */
    public void destroy() {
        listener = null;
    }
}
