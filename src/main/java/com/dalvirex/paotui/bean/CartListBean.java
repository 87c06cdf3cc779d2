/*
 * Gson target for the cart list; result stays null when the response has no such field.
 */
package com.dalvirex.paotui.bean;

import java.io.Serializable;
import java.util.List;

/** 购物车商品, 经 Intent 传给提交订单 */
public class CartListBean {
    private List<CartListResult> result;
    public List<CartListResult> getResult() { return result; }

    /**
     * Only the item class is Serializable, so it is the items, not the bean, that can travel in an
     * Intent extra.
     */
    public static class CartListResult implements Serializable {
        private String foodUid;
        private String foodName;
        private int foodNum;
        private double foodPrice;
        private int packingAmount;
        private double packingPrice;
        public String getFoodUid() { return foodUid; }
        public String getFoodName() { return foodName; }
        public int getFoodNum() { return foodNum; }
        public double getFoodPrice() { return foodPrice; }
        public int getPackingAmount() { return packingAmount; }
        public double getPackingPrice() { return packingPrice; }
    }
}
