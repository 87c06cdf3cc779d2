/*
 * Maps a reply whose result carries a member name and a head-image path, both plain strings;
 * result stays null if the reply lacks it.
 */
package com.dalvirex.paotui.bean;

/** 用户信息 */
public class ShopinfoResultBean {
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private String memberName;
        private String headImage;
        public String getMemberName() { return memberName; }
        public String getHeadImage() { return headImage; }
    }
}
