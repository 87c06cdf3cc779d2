/*
 * Maps the shop-comment reply: a Result holding one ShopStar summary and a list of CommentList
 * entries, all exposed through getters only. MyPingJiaListActivity reuses the CommentList type
 * alone, inside its own wrapper, because that reply has no star summary.
 */
package com.dalvirex.paotui.bean;

import java.util.List;

/** 商家评价 (getShopComment) */
public class ShopCommentBean {
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private ShopStar shopStar;
        private List<CommentList> commentList;
        public ShopStar getShopStar() { return shopStar; }
        public List<CommentList> getCommentList() { return commentList; }
    }

    /**
     * The overall star values are floats and the counts are separate ints. Nothing here checks
     * that goodNum, midNum and badNum add up to commentNum.
     */
    public static class ShopStar {
        private float allStar;
        private float foodStar;
        private float serviceStar;
        private int commentNum;
        private int goodNum;
        private int midNum;
        private int badNum;
        public float getAllStar() { return allStar; }
        public float getFoodStar() { return foodStar; }
        public float getServiceStar() { return serviceStar; }
        public int getCommentNum() { return commentNum; }
        public int getGoodNum() { return goodNum; }
        public int getMidNum() { return midNum; }
        public int getBadNum() { return badNum; }
    }

    /**
     * Despite the name, each instance is one comment, and the list lives in Result.
     */
    public static class CommentList {
        private String memberName;
        private String addTime;
        private String content;
        /**
         * A single string, not a list. MyPingJiaListActivity only tests it with Utils.isStrCanUse
         * to decide whether to hide the two photo slots.
         */
        private String imagePathList;
        private float foodStar;
        private float serviceStar;
        public String getMemberName() { return memberName; }
        public String getAddTime() { return addTime; }
        public String getContent() { return content; }
        public String getImagePathList() { return imagePathList; }
        /**
         * MyPingJiaListActivity averages this with serviceStar for its rating bar, e.g. 4.0 and
         * 5.0 give 4.5.
         */
        public float getFoodStar() { return foodStar; }
        public float getServiceStar() { return serviceStar; }
    }
}
