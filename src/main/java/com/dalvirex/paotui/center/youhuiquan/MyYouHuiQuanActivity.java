/*
 * Shows the 我的优惠券 screen: a generic titled layout with a back button, and it sends no requests of
 * its own.
 */
package com.dalvirex.paotui.center.youhuiquan;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotui.R;

/**
 * 我的优惠券
 */
public class MyYouHuiQuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitleWithBack("我的优惠券");
    }
}
