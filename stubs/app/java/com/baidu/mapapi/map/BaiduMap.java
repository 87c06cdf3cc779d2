// Stand-in for the map SDK: the map model; status changes and taps reach the listeners synchronously.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private MapStatus status = new MapStatus(new LatLng(31.2304, 121.4737), 12f);
    private final List<OverlayOptions> overlays = new ArrayList<>();
    OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {
    }

    /** Applies the update at once; if the centre or zoom changed, calls Start(old), Change(new), Finish(new). */
    public void animateMapStatus(MapStatusUpdate u) {
        MapStatus old = status;
        status = new MapStatus(u.target, u.zoom);
        boolean moved = old.target.latitude != u.target.latitude || old.target.longitude != u.target.longitude
                || old.zoom != u.zoom;
        if (moved && statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * Only collected, never drawn; the SDK draws the overlay and returns it as an Overlay.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }
}
