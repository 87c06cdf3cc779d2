/*
 * Logs a member in with a phone number and password by posting them to api/member/authorize,
 * together with the device id and password-grant client fields. On success it saves the returned
 * access_id and money, plus the typed phone and password, in SharedPreferences. It then opens
 * MainActivity and closes itself. Later requests read access_id from those preferences, so it is
 * written before MainActivity starts.
 */
package com.dalvirex.paotui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.MainActivity;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.LoginResultBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Filled by xUtils view injection from login_activity; onLoginClick reads both fields.
     */
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setTitleWithBack("登录");
    }

    /**
     * xUtils binds this to btn_login clicks. Both inputs are trimmed first, so input of only
     * spaces counts as empty, and Utils.isStrCanUse also rejects the literal text "null". Each
     * check returns before onLoading, so the loading state is shown only once a request is really
     * sent.
     */
    @Event(value = R.id.btn_login, type = View.OnClickListener.class)
    private void onLoginClick(View view) {
        final String phone = et_phone.getText().toString().trim();
        final String password = et_password.getText().toString().trim();
        if (!Utils.isStrCanUse(phone)) {
            WinToast.toast(mcontext, "请输入手机号");
            return;
        }
        if (!Utils.isStrCanUse(password)) {
            WinToast.toast(mcontext, "请输入密码");
            return;
        }
        // 与 SubmitOrderActivity.getMessage 相同的字段
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("username", phone);
        paramsMap.put("password", password);
        paramsMap.put("device_id", Utils.getDeviceId(mcontext));
        paramsMap.put("grant_type", "password");
        paramsMap.put("client_id", "YOUR_CLIENT_ID");
        paramsMap.put("client_secret", "YOUR_CLIENT_SECRET");
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/authorize", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // Loading is closed first so that it ends before parsing and navigation, even if
                // either of them throws.
                onLoadComplete();
                LoginResultBean bean = Tools.getInstance().getGson()
                        .fromJson(result, LoginResultBean.class);
                SharePreferenceUtil.setSharedStringData(mcontext, "access_id", bean.getResult().getAccess_id());
                // The phone and password saved are the trimmed values captured before the request;
                // AppTestBase.login writes the same four keys.
                SharePreferenceUtil.setSharedStringData(mcontext, "phone", phone);
                SharePreferenceUtil.setSharedStringData(mcontext, "password", password);
                SharePreferenceUtil.setSharedStringData(mcontext, "money", bean.getResult().getMoney());
                startActivity(new Intent(mcontext, MainActivity.class));
                // Finishing after startActivity removes the login screen from the back stack, so
                // pressing back in MainActivity does not return here.
                finish();
            }
        });
    }
}
