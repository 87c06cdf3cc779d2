/*
 * Gson target for the address list; each entry has its uid plus the address split into address and
 * addrDetail, both as text.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 收货地址列表 */
public class MyaddrlistBean {
    private List<Result> result;
    public List<Result> getResult() { return result; }

    public static class Result {
        private String uid;
        private String address;
        private String addrDetail;
        public String getUid() { return uid; }
        public String getAddress() { return address; }
        public String getAddrDetail() { return addrDetail; }
    }
}
