/*
 * Gson target for the user's own posts; each entry carries its uid, type, typeName, add time and
 * state, all kept as strings, and result is null when absent.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 我的发布列表 (getMyHomeServiceList) */
public class MyReleaseListBean {
    private List<Result> result;
    public List<Result> getResult() { return result; }

    public static class Result {
        private String uid;
        private String type;
        private String typeName;
        private String addTime;
        private String state;
        public String getUid() { return uid; }
        public String getType() { return type; }
        public String getTypeName() { return typeName; }
        public String getAddTime() { return addTime; }
        public String getState() { return state; }
    }
}
