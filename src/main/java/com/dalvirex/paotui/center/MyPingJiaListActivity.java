package com.dalvirex.paotui.center;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotui.R;

/**
 * 我的评价
 */
public class MyPingJiaListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitleWithBack("我的评价");
    }
}
