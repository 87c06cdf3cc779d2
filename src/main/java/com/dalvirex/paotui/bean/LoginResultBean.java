/*
 * Gson target for the login response; the access_id field has the same name as the parameter that
 * other requests send, and money arrives as text.
 */
package com.dalvirex.paotui.bean;

/** 登录结果 (authorize) */
public class LoginResultBean {
    private Result result;
    public Result getResult() { return result; }

    public static class Result {
        private String access_id;
        private String money;
        public String getAccess_id() { return access_id; }
        public String getMoney() { return money; }
    }
}
