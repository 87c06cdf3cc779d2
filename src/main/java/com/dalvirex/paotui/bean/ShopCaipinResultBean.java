/*
 * Maps the reply of the shop-and-dishes request: a Result that wraps one Shop and a list of Food
 * entries, all read through getters only. With no setters or constructors, values can only arrive
 * by field-level mapping such as Gson's. Any key the reply leaves out keeps its Java default: null
 * for strings and lists, 0.0 for the doubles.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 商家信息与菜品 (getShopFoods) */
public class ShopCaipinResultBean {
    /**
     * Top-level wrapper. It stays null when the reply has no result key, so a caller must check it
     * before reaching shop or foods.
     */
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private Shop shop;
        private List<Food> foods;
        public Shop getShop() { return shop; }
        public List<Food> getFoods() { return foods; }
    }

    public static class Shop {
        private String shopName;
        private String shopImage;
        private String telephone;
        private String address;
        private String shopDesc;
        /**
         * Opening and closing times are kept as raw strings. Nothing here parses or compares them.
         */
        private String officeStartTime;
        private String officeEndTime;
        private String deliveryByPlatform;
        /**
         * The two amounts are doubles, unlike the string amounts in SubOderBean, so they can be
         * summed directly.
         */
        private double startPrice;
        private double deliveryFee;
        public String getShopName() { return shopName; }
        public String getShopImage() { return shopImage; }
        public String getTelephone() { return telephone; }
        public String getAddress() { return address; }
        public String getShopDesc() { return shopDesc; }
        public String getOfficeStartTime() { return officeStartTime; }
        public String getOfficeEndTime() { return officeEndTime; }
        public String getDeliveryByPlatform() { return deliveryByPlatform; }
        public double getStartPrice() { return startPrice; }
        public double getDeliveryFee() { return deliveryFee; }
    }

    /**
     * One dish entry, identified by uid rather than by its position in the list.
     */
    public static class Food {
        private String uid;
        private String name;
        private double price;
        /**
         * Kept apart from price, so any per-item total has to add the two itself. For example,
         * 12.0 plus 1.0 gives 13.0.
         */
        private double packingPrice;
        public String getUid() { return uid; }
        public String getName() { return name; }
        public double getPrice() { return price; }
        public double getPackingPrice() { return packingPrice; }
    }
}
