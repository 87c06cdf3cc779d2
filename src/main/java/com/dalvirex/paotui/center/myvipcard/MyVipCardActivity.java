/*
 * Opens a screen with the generic title_activity layout and a back title reading 会员卡, and loads no
 * data.
 */
package com.dalvirex.paotui.center.myvipcard;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotui.R;

/**
 * 会员卡
 */
public class MyVipCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitleWithBack("会员卡");
    }
}
