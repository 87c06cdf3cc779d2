/*
 * Base for screens. onCreate stores the activity as mcontext and registers a receiver that
 * finishes the screen on a HOMEBACK broadcast unless setCanHomefinish(false) was called; onDestroy
 * unregisters it and dismisses any dialog. setContentView also runs xUtils view injection, so
 * @ViewInject fields are set only after a subclass calls it. The static helpers are shared with
 * BaseFragmentActivity, so both bases behave alike. showLoading also records the screen in
 * XHttpUtils.loadingOwner, which requests without a BaseRequestParams use to find whose dialog to
 * close.
 */
package com.dalvirex.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.paotui.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.lang.ref.WeakReference;

/**
 * 所有普通界面的基类：注入 @ViewInject/@Event、标题栏(R.id.tv_title / R.id.iv_back)、
 * 加载框，以及收到 "HOMEBACK" 广播时关闭界面。
 */
public class BaseActivity extends Activity {
    static final String HOMEBACK = "HOMEBACK";

    /**
     * Assigned in onCreate, so it is null until super.onCreate has run.
     */
    protected Context mcontext;
    protected ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    protected ImageOptions imageOptions2 = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
    /**
     * Created on the first onLoading and reused afterwards, so repeated calls show the same
     * dialog.
     */
    private ProgressDialog loading;
    private boolean canHomefinish = true;
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is read when the broadcast arrives, so changing it at any time before then
            // still takes effect.
            if (canHomefinish) finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        registerHomeBack(this, homeReceiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is inflated, since the views it looks up by ID exist
        // only from then on.
        x.view().inject(this);
    }

    public void setTitleWithBack(String title) {
        initTitle(this, title);
    }

    public void setCanHomefinish(boolean canHomefinish) {
        this.canHomefinish = canHomefinish;
    }

    public void onLoading() {
        loading = showLoading(this, loading);
    }

    public void onLoadComplete() {
        hideLoading(loading);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(homeReceiver);
        hideLoading(loading);
        super.onDestroy();
    }

    static void registerHomeBack(Context c, BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter(HOMEBACK);
        // The overload taking an export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            c.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            c.registerReceiver(r, filter);
        }
    }

    static void initTitle(final Activity a, String title) {
        TextView tv = (TextView) a.findViewById(R.id.tv_title);
        // Both title views are optional, so a layout without a title bar just skips them.
        if (tv != null) tv.setText(title);
        View back = a.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.finish();
                }
            });
        }
    }

    static ProgressDialog showLoading(Activity a, ProgressDialog d) {
        if (d == null) {
            d = new ProgressDialog(a);
            d.setMessage("加载中...");
            d.setCanceledOnTouchOutside(false);
        }
        // isShowing prevents a second show, and the isFinishing check avoids showing a dialog on a
        // window that is going away.
        if (!d.isShowing() && !a.isFinishing()) d.show();
        // The last screen to show a dialog becomes the owner; it is held weakly so a destroyed
        // screen can still be collected.
        XHttpUtils.loadingOwner = new WeakReference<Context>(a);
        return d;
    }

    static void hideLoading(ProgressDialog d) {
        // Null-safe, so onDestroy can call it even when onLoading never ran.
        if (d != null && d.isShowing()) d.dismiss();
    }
}
