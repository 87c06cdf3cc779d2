/*
 * Gson target for an order's log; each StateResult keeps title, content, addTime and userType as
 * strings, and the list keeps the order in which the JSON lists the entries.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 订单日志 (getOrdersLog) */
public class OderstateListBean {
    private List<StateResult> result;
    public List<StateResult> getResult() { return result; }

    public static class StateResult {
        private String uid;
        private String title;
        private String addTime;
        private String content;
        private String userType;
        public String getUid() { return uid; }
        public String getTitle() { return title; }
        public String getAddTime() { return addTime; }
        public String getContent() { return content; }
        public String getUserType() { return userType; }
    }
}
