/*
 * Gson target for the user's order list. Each OderResult carries order, shop and time fields as
 * strings, a double total, and a list of items. Gson fills fields by name, and entries keep the
 * JSON order. A missing list or object stays null, and a missing number stays 0.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 我的订单列表 (getMyOrderList) */
public class OrderListBean {
    private List<OderResult> result;
    public List<OderResult> getResult() { return result; }

    public static class OderResult {
        private String orderSn;
        private String orderState;
        private String isComment;
        private String shopUid;
        private String shopName;
        private String shopImage;
        private String addTime;
        /**
         * totalAmount is the only number on the row; it parses as 0.0 when the JSON omits it.
         */
        private double totalAmount;
        private List<OrderItem> orderItem;
        public String getOrderSn() { return orderSn; }
        public String getOrderState() { return orderState; }
        public String getIsComment() { return isComment; }
        public String getShopUid() { return shopUid; }
        public String getShopName() { return shopName; }
        public String getShopImage() { return shopImage; }
        public String getAddTime() { return addTime; }
        public double getTotalAmount() { return totalAmount; }
        public List<OrderItem> getOrderItem() { return orderItem; }
    }

    /**
     * A separate type from DealdetailBean.OrderItem that maps only foodName, so list rows have no
     * prices or counts to read.
     */
    public static class OrderItem {
        private String foodName;
        public String getFoodName() { return foodName; }
    }
}
