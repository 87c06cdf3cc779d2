package com.dalvirex.paotui.bean;

/** 提交订单结果 (saveCartOrder) */
public class SubOderBean {
    private int code;
    private String msg;
    private Result result;
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Result getResult() { return result; }

    public static class Result {
        private String orderSn;
        private String orderAmount;
        public String getOrderSn() { return orderSn; }
        public String getOrderAmount() { return orderAmount; }
    }
}
