/*
 * Maps the order-submission reply, whose result holds the new order number and amount, both kept
 * as strings so they can be shown as received.
 */
package com.dalvirex.paotui.bean;

/** 提交订单结果 (saveCartOrder) */
public class SubOderBean {
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private String orderSn;
        private String orderAmount;
        public String getOrderSn() { return orderSn; }
        public String getOrderAmount() { return orderAmount; }
    }
}
