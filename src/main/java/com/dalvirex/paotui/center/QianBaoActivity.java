/*
 * Shows the member's balance in two steps. First comes the money value cached in shared
 * preferences. Then, once getMemberInfo answers, the fresh value is shown. The callback writes the
 * new balance back under the same money key before updating the text, so the next visit starts
 * from it.
 */
package com.dalvirex.paotui.center;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.LoginResultBean;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 钱包: 余额 (money)，先显示登录时存下的，再从 getMemberInfo 取当前的
 */
public class QianBaoActivity extends BaseActivity {
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qianbao_activity);
        setTitleWithBack("钱包");
        // Filled from the cache at once so the field is not blank while the request is in flight.
        // The yuan sign is prepended as plain text.
        tv_money.setText("￥" + SharePreferenceUtil.getSharedStringData(mcontext, "money"));
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The member-info reply is read with the login reply's bean, so only its money
                // field is used here.
                LoginResultBean bean = Tools.getInstance().getGson().fromJson(result, LoginResultBean.class);
                // Saved before display so the cache and the screen show the same value.
                SharePreferenceUtil.setSharedStringData(mcontext, "money", bean.getResult().getMoney());
                tv_money.setText("￥" + bean.getResult().getMoney());
            }
        });
    }
}
