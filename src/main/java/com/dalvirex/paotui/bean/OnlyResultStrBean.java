/*
 * Gson target for replies whose result is a plain string, with msg beside it.
 */
package com.dalvirex.paotui.bean;

/** 只带字符串结果的应答 */
public class OnlyResultStrBean {
    private String msg;
    private String result;
    public String getMsg() { return msg; }
    public String getResult() { return result; }
}
