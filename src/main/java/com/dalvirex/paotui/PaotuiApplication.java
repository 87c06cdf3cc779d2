/*
 * Runs once when the process starts. It initialises xUtils before any screen uses x.http() or
 * x.view(), and publishes the application context in Utils.context, which BaseRequestCallBack
 * prefers for toasts.
 */
package com.dalvirex.paotui;

import android.app.Application;

import com.dalvirex.utils.Utils;

import org.xutils.x;

public class PaotuiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Utils.context = this;
    }
}
