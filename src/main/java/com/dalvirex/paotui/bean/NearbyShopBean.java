/*
 * Gson target for nearby shops; Fragment1.shopRow shows shopName and distance and passes uid on as
 * shopUid, and distance is text, so it is shown exactly as sent.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 附近商家 (getNearbyShops) */
public class NearbyShopBean {
    private List<Result> result;
    public List<Result> getResult() { return result; }

    public static class Result {
        private String uid;
        private String shopName;
        private String distance;
        public String getUid() { return uid; }
        public String getShopName() { return shopName; }
        public String getDistance() { return distance; }
    }
}
