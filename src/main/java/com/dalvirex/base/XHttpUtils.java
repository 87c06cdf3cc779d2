/*
 * Single entry point for POST requests. Before handing the params and callback to xUtils, it tells
 * the callback which screen started the request. That screen is taken from a BaseRequestParams, or
 * otherwise from the screen that last showed the loading dialog.
 */
package com.dalvirex.base;

import android.content.Context;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.ref.WeakReference;

/** 统一的 POST 请求入口。 */
public class XHttpUtils {
    private static final XHttpUtils instance = new XHttpUtils();
    /** 最近一次调用 onLoading() 的界面，普通 RequestParams 失败时用它关闭加载框。 */
    static WeakReference<Context> loadingOwner = new WeakReference<Context>(null);

    public static XHttpUtils getInstance() {
        return instance;
    }

    public void doHttpPost(RequestParams params, BaseRequestCallBack callBack) {
        // loadingOwner may already be cleared, in which case reqContext is null and error handling
        // skips closing a dialog.
        callBack.reqContext = params instanceof BaseRequestParams
                ? ((BaseRequestParams) params).getContext() : loadingOwner.get();
        x.http().post(params, callBack);
    }
}
