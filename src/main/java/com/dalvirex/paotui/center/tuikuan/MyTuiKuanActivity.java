package com.dalvirex.paotui.center.tuikuan;

import android.os.Bundle;

import com.dalvirex.paotui.center.order.OrderManagerActivity;

/**
 * 我的退款: the order list of 我的订单 for the refund states 11 (申请退款), 12 (退款成功), 13 (退款失败)
 */
public class MyTuiKuanActivity extends OrderManagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBack("我的退款");
    }

    @Override
    protected String orderState() {
        return "11,12,13";
    }
}
