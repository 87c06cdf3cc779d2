/*
 * Gives FragmentActivity screens the same behaviour as BaseActivity by calling its static helpers.
 * It registers the HOMEBACK receiver in onCreate and removes it in onDestroy. It injects views
 * after setContentView and wires the title bar. It shows and hides the same loading dialog, which
 * also makes the screen XHttpUtils.loadingOwner.
 */
package com.dalvirex.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** 带 Fragment 的界面基类，行为与 BaseActivity 相同。 */
public class BaseFragmentActivity extends FragmentActivity {
    protected Context mcontext;
    protected ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    protected ImageOptions imageOptions2 = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
    private ProgressDialog loading;
    private boolean canHomefinish = true;
    /**
     * Finishes on a HOMEBACK broadcast only while canHomefinish is true; it stays true unless a
     * subclass calls setCanHomefinish(false).
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (canHomefinish) finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        BaseActivity.registerHomeBack(this, homeReceiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this);
    }

    public void setTitleWithBack(String title) {
        BaseActivity.initTitle(this, title);
    }

    public void setCanHomefinish(boolean canHomefinish) {
        this.canHomefinish = canHomefinish;
    }

    public void onLoading() {
        loading = BaseActivity.showLoading(this, loading);
    }

    public void onLoadComplete() {
        BaseActivity.hideLoading(loading);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeReceiver);
        // The dialog is dismissed before super.onDestroy, so it does not outlive the window it
        // belongs to.
        BaseActivity.hideLoading(loading);
        super.onDestroy();
    }
}
