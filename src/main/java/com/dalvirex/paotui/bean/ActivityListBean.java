package com.dalvirex.paotui.bean;

/** 购物车活动优惠 (getMyCartActivity) */
public class ActivityListBean {
    private int code;
    private String msg;
    private Result result;
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Result getResult() { return result; }

    public static class Result {
        private double discount;
        public double getDiscount() { return discount; }
    }
}
