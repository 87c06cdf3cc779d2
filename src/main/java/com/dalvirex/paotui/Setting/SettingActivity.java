/*
 * Settings screen shell: it inflates title_activity, which the base class injects, and sets the
 * title 设置 with a back button that finishes the screen.
 */
package com.dalvirex.paotui.Setting;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotui.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitleWithBack("设置");
    }
}
