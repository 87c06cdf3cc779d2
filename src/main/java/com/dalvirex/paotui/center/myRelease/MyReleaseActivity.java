/*
 * Shows the member's published local-service requests as rows built by hand inside a LinearLayout.
 * getList runs on every onResume and posts the stored access_id to getMyHomeServiceList. It then
 * clears the old rows and inflates one row per result. A row's state string indexes STATES for its
 * label, and its type string indexes FORMS for the screen opened on tap, which receives the uid
 * and state extras. FORMS slot 0 is null, so only types 1 to 4 have a screen.
 */
package com.dalvirex.paotui.center.myRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.MyReleaseListBean;
import com.dalvirex.paotui.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.paotui.tongchengservice.TongChengDaijiaActivity;
import com.dalvirex.paotui.tongchengservice.TongChengFuwuActivity;
import com.dalvirex.paotui.tongchengservice.TongChengKuaiDiActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的发布：本人的同城服务，点击按类型打开对应页面（带 uid 和 state）
 */
public class MyReleaseActivity extends BaseActivity {

    /** 下标为类型 "1".."4" */
    private static final Class<?>[] FORMS = {null, TongChengKuaiDiActivity.class, TongChengDaigouActivity.class,
            TongChengDaijiaActivity.class, TongChengFuwuActivity.class};
    /** 下标为状态 "0".."3" */
    private static final String[] STATES = {"待确认", "待支付", "已支付", "已完成"};

    @ViewInject(R.id.lt_list)
    private LinearLayout lt_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrelease_activity);
        setTitleWithBack("我的发布");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从表单返回时（修改、支付、删除后）重新加载
        getList();
    }

    /**
     * Each call rebuilds the whole list from the reply; there is no paging.
     */
    private void getList() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getMyHomeServiceList", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyReleaseListBean bean = Tools.getInstance().getGson().fromJson(result, MyReleaseListBean.class);
                // Old rows go before the check below, so an empty reply leaves an empty screen
                // instead of the previous list.
                lt_list.removeAllViews();
                // Stops when Utils.isListCanUse rejects the result list, so no rows are drawn.
                if (!Utils.isListCanUse(bean.getResult())) {
                    return;
                }
                // The loop variable is final so each row's click listener keeps its own item.
                for (final MyReleaseListBean.Result item : bean.getResult()) {
                    // Inflated against lt_list without attaching, so the row gets proper layout
                    // params and is added once at the end of the loop.
                    View row = LayoutInflater.from(mcontext).inflate(R.layout.myrelease_item, lt_list, false);
                    ((TextView) row.findViewById(R.id.tv_type)).setText(item.getTypeName());
                    ((TextView) row.findViewById(R.id.tv_state)).setText(STATES[Integer.parseInt(item.getState())]);
                    ((TextView) row.findViewById(R.id.tv_time)).setText("发布时间：" + item.getAddTime());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The type string is parsed and used as an index, e.g. "2" opens
                            // TongChengDaigouActivity.
                            Intent it = new Intent(mcontext, FORMS[Integer.parseInt(item.getType())]);
                            it.putExtra("uid", item.getUid());
                            // The raw state string is passed, not the label shown in the row, e.g.
                            // "1" rather than 待支付.
                            it.putExtra("state", item.getState());
                            startActivity(it);
                        }
                    });
                    lt_list.addView(row);
                }
            }
        });
    }
}
