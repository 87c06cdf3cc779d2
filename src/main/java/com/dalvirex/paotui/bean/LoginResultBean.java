package com.dalvirex.paotui.bean;

/** 登录结果 (authorize) */
public class LoginResultBean {
    private int code;
    private String msg;
    private Result result;
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Result getResult() { return result; }

    public static class Result {
        private String access_id;
        private String phone;
        private String money;
        private String name;
        public String getAccess_id() { return access_id; }
        public String getPhone() { return phone; }
        public String getMoney() { return money; }
        public String getName() { return name; }
    }
}
