// Stand-in for the map SDK: a plain view holding a BaiduMap; a click is a map tap at the current centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    // Nothing is rendered here, so the screen's lifecycle has nothing to start or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (map.clickListener == null) return handled;
        map.clickListener.onMapClick(map.getMapStatus().target);
        return true;
    }
}
