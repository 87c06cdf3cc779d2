/*
 * Handles a response by checking the server's code field before passing the raw body to the
 * subclass. Only code 200 reaches successEnd, which must then close the loading dialog itself. Any
 * other code, a missing code, or a transport error closes the dialog of reqContext and shows a
 * toast. XHttpUtils.doHttpPost sets reqContext before the request is sent.
 */
package com.dalvirex.base;

import android.content.Context;

import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;

/**
 * 解析 {"code":200,"msg":"...","result":...}：code 为 200 时调用 successEnd(整个报文)，
 * 否则提示 msg；失败时关闭发起界面的加载框。
 */
public abstract class BaseRequestCallBack implements Callback.CommonCallback<String> {
    /**
     * Package-private, so it is set by XHttpUtils; it is null when plain RequestParams were used
     * and no screen has shown a dialog.
     */
    Context reqContext;

    public abstract void successEnd(String result);

    @Override
    public void onSuccess(String result) {
        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        if (json.has("code") && json.get("code").getAsInt() == 200) {
            successEnd(result);
            return;
        }
        endLoading();
        // A JSON null msg counts as absent, so the toast falls back to the generic text instead of
        // calling getAsString on null.
        boolean hasMsg = json.has("msg") && !json.get("msg").isJsonNull();
        WinToast.toast(toastContext(), hasMsg ? json.get("msg").getAsString() : "请求失败");
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        endLoading();
        WinToast.toast(toastContext(), "网络错误，请稍后重试");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    private Context toastContext() {
        // The application context from PaotuiApplication is preferred, so the toast can still show
        // after the requesting screen is gone.
        return Utils.context != null ? Utils.context : reqContext;
    }

    private void endLoading() {
        if (reqContext instanceof BaseActivity) {
            ((BaseActivity) reqContext).onLoadComplete();
        } else if (reqContext instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) reqContext).onLoadComplete();
        }
    }
}
