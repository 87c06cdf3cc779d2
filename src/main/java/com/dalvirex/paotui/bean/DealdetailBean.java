/*
 * Gson target for the order-detail response, nested as result, then orderInfo and shopInfo.
 * orderInfo holds the item list and the applied activities. Gson fills fields by name, so a field
 * whose name does not match the JSON stays at its default: null for objects and strings, 0 for
 * numbers. Only getters exist, so the objects are read-only after parsing.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 订单详情 (getOrderDetail) */
public class DealdetailBean {
    private Result result;
    public Result getResult() { return result; }

    /**
     * Either part is null when the server leaves it out.
     */
    public static class Result {
        private OrderInfo orderInfo;
        private ShopInfo shopInfo;
        public OrderInfo getOrderInfo() { return orderInfo; }
        public ShopInfo getShopInfo() { return shopInfo; }
    }

    public static class OrderInfo {
        private String orderSn;
        /**
         * States and flags such as userOrderState and isComment are kept as strings, so callers
         * compare them as text, not as numbers.
         */
        private String userOrderState;
        private String isComment;
        private String contact;
        private String telephone;
        private String address;
        private String remark;
        private String deliveryType;
        private String payType;
        private String deliverTime;
        private String qrcodeMember;
        private String deliveryManUid;
        private String deliveryManAcceptTime;
        private String confirmTime;
        /**
         * Amounts are doubles, so sums of them can carry binary rounding; for example 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double foodAmount;
        private double packingAmount;
        private double deliveryFee;
        private double discountAmount;
        private double totalAmount;
        /**
         * Both lists are null, not empty, when the JSON lacks them.
         */
        private List<OrderActivity> orderActivities;
        private List<OrderItem> orderItemList;
        public String getOrderSn() { return orderSn; }
        public String getUserOrderState() { return userOrderState; }
        public String getIsComment() { return isComment; }
        public String getContact() { return contact; }
        public String getTelephone() { return telephone; }
        public String getAddress() { return address; }
        public String getRemark() { return remark; }
        public String getDeliveryType() { return deliveryType; }
        public String getPayType() { return payType; }
        public String getDeliverTime() { return deliverTime; }
        public String getQrcodeMember() { return qrcodeMember; }
        public String getDeliveryManUid() { return deliveryManUid; }
        public String getDeliveryManAcceptTime() { return deliveryManAcceptTime; }
        public String getConfirmTime() { return confirmTime; }
        public double getFoodAmount() { return foodAmount; }
        public double getPackingAmount() { return packingAmount; }
        public double getDeliveryFee() { return deliveryFee; }
        public double getDiscountAmount() { return discountAmount; }
        public double getTotalAmount() { return totalAmount; }
        public List<OrderActivity> getOrderActivities() { return orderActivities; }
        public List<OrderItem> getOrderItemList() { return orderItemList; }
    }

    /**
     * Only the cut amount of each activity is mapped; Gson ignores the activity's other JSON
     * fields.
     */
    public static class OrderActivity {
        private double cutFee;
        public double getCutFee() { return cutFee; }
    }

    public static class OrderItem {
        private String foodName;
        private int foodNum;
        private double foodPrice;
        /**
         * packingAmount is an int beside the double packingPrice; a fractional value for it in the
         * JSON makes Gson fail with a JsonSyntaxException.
         */
        private int packingAmount;
        private double packingPrice;
        public String getFoodName() { return foodName; }
        public int getFoodNum() { return foodNum; }
        public double getFoodPrice() { return foodPrice; }
        public int getPackingAmount() { return packingAmount; }
        public double getPackingPrice() { return packingPrice; }
    }

    public static class ShopInfo {
        /**
         * uid and shopUid are separate JSON fields and are mapped separately.
         */
        private String uid;
        private String shopUid;
        private String shopName;
        public String getUid() { return uid; }
        public String getShopUid() { return shopUid; }
        public String getShopName() { return shopName; }
    }
}
