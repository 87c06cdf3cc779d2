/*
 * Maps the detail reply for one local-service order into a single flat Result of string fields
 * read through getters. One class covers every field group: contact pairs for the from and to
 * ends, goods data, purchase data, driver data and service data. Any key the reply leaves out
 * stays null. Several groups come as a code plus its display name (goodsType/goodsTypeName,
 * driverType/driverTypeName, serviceType/serviceTypeName). A screen can show the name without a
 * lookup, and nothing here checks that each pair agrees.
 */
package com.dalvirex.paotui.bean;

/** 同城服务订单详情 */
public class TchengServiceResultBean {
    private Result result;
    public Result getResult() { return result; }

    /**
     * Every field is a String, numeric-looking ones included. A caller must parse before comparing
     * or indexing.
     */
    public static class Result {
        private String orderSn;
        /**
         * Kept as text, so a caller that selects a screen or label by it must parse it first, as
         * MyReleaseActivity does with its own list rows.
         */
        private String type;
        private String serviceTime;
        private String cityName;
        private String telephone;
        /**
         * The from and to sides each get their own address, contact and telephone fields, kept
         * separate from the single address and telephone fields further down.
         */
        private String addressFrom;
        private String addressTo;
        private String contactFrom;
        private String contactTo;
        private String telephoneFrom;
        private String telephoneTo;
        private String goodsType;
        private String goodsTypeName;
        private String goodsName;
        /**
         * worth, weight and budget are strings. They can be echoed as received but need parsing
         * before any arithmetic.
         */
        private String worth;
        private String weight;
        private String budget;
        private String buyAddress;
        private String demand;
        private String driverType;
        private String driverTypeName;
        /**
         * carType has no matching name field, unlike driverType and serviceType.
         */
        private String carType;
        private String serviceType;
        private String serviceTypeName;
        private String address;
        private String content;
        public String getOrderSn() { return orderSn; }
        public String getType() { return type; }
        public String getServiceTime() { return serviceTime; }
        public String getCityName() { return cityName; }
        public String getTelephone() { return telephone; }
        public String getAddressFrom() { return addressFrom; }
        public String getAddressTo() { return addressTo; }
        public String getContactFrom() { return contactFrom; }
        public String getContactTo() { return contactTo; }
        public String getTelephoneFrom() { return telephoneFrom; }
        public String getTelephoneTo() { return telephoneTo; }
        public String getGoodsType() { return goodsType; }
        public String getGoodsTypeName() { return goodsTypeName; }
        public String getGoodsName() { return goodsName; }
        public String getWorth() { return worth; }
        public String getWeight() { return weight; }
        public String getBudget() { return budget; }
        public String getBuyAddress() { return buyAddress; }
        public String getDemand() { return demand; }
        public String getDriverType() { return driverType; }
        public String getDriverTypeName() { return driverTypeName; }
        public String getCarType() { return carType; }
        public String getServiceType() { return serviceType; }
        public String getServiceTypeName() { return serviceTypeName; }
        public String getAddress() { return address; }
        public String getContent() { return content; }
    }
}
