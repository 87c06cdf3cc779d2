/*
 * Gson target for a type list; each entry pairs a uid with a display name.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 类型列表 (物品/代驾/服务类型) */
public class GoodsTypeListBean {
    private List<Result> result;
    public List<Result> getResult() { return result; }

    public static class Result {
        private String uid;
        private String name;
        public String getUid() { return uid; }
        public String getName() { return name; }
    }
}
