/*
 * Gson target for the errand request list; each entry carries a telephone, a type and an add time,
 * all as text, and result is null when absent.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 跑腿需求列表 (getHomeServiceList) */
public class Frame2ListBean {
    private List<Result> result;
    public List<Result> getResult() { return result; }

    public static class Result {
        private String telephone;
        private String type;
        private String addTime;
        public String getTelephone() { return telephone; }
        public String getType() { return type; }
        public String getAddTime() { return addTime; }
    }
}
