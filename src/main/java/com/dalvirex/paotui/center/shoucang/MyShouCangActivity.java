/*
 * Shows the shops the member has saved as favourites, as rows built by Fragment1.shopRow inside a
 * plain LinearLayout. The list is fetched in onResume, not onCreate, by posting the stored
 * access_id to getMyCollectShops, so returning after removing a favourite redraws it. The reply is
 * parsed into NearbyShopBean, the same shape the nearby-shop list uses, which lets the row builder
 * be shared.
 */
package com.dalvirex.paotui.center.shoucang;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.Fragment1;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.NearbyShopBean;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏: 用店铺页的收藏 (collectShop) 收藏的商家，行与首页商家相同 (Fragment1.shopRow)，点开商家
 */
public class MyShouCangActivity extends BaseActivity {
    /**
     * A plain container that holds one inflated row per saved shop.
     */
    @ViewInject(R.id.lt_shoplist)
    private LinearLayout lt_shoplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshoucang_activity);
        setTitleWithBack("我的收藏");
    }

    // 从商家取消收藏回来时刷新
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/collect/getMyCollectShops", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                NearbyShopBean bean = Tools.getInstance().getGson().fromJson(result, NearbyShopBean.class);
                // Removed before adding, so each resume replaces the rows instead of appending a
                // second copy.
                lt_shoplist.removeAllViews();
                for (NearbyShopBean.Result shop : bean.getResult()) {
                    // Each row comes from the shared static helper, so its look and tap handling
                    // follow Fragment1.
                    lt_shoplist.addView(Fragment1.shopRow(mcontext, shop));
                }
            }
        });
    }
}
