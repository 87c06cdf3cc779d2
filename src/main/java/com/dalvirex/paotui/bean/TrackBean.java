/*
 * Maps a track reply whose result is directly a list of points, each a latitude and longitude as
 * doubles, in the reply's order; a missing result leaves the list null.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 配送员轨迹点 (getTrack) */
public class TrackBean {
    private List<Point> result;
    public List<Point> getResult() { return result; }

    public static class Point {
        private double latitude;
        private double longitude;
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
    }
}
