package com.dalvirex.paotui.bean;

import java.util.List;

/** 附近商家 (getNearbyShops) */
public class NearbyShopBean {
    private int code;
    private String msg;
    private List<Result> result;
    public int getCode() { return code; }
    public String getMsg() { return msg; }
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
