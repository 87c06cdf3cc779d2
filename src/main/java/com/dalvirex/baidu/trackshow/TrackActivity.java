package com.dalvirex.baidu.trackshow;

import android.os.Bundle;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotui.R;

/**
 * 配送轨迹
 */
public class TrackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_activity);
        setTitleWithBack("配送轨迹");
    }
}
