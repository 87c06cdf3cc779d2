/*
 * Gson target for the cart promotion; discount stays 0.0 when the JSON omits it.
 */
package com.dalvirex.paotui.bean;

/** 购物车活动优惠 (getMyCartActivity) */
public class ActivityListBean {
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private double discount;
        public double getDiscount() { return discount; }
    }
}
