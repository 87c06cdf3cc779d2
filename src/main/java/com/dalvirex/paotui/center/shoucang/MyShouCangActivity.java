package com.dalvirex.paotui.center.shoucang;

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
import com.dalvirex.paotui.bean.NearbyShopBean;
import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏: 用店铺页的收藏 (collectShop) 收藏的商家，行与首页商家(Fragment1)相同，点开商家
 */
public class MyShouCangActivity extends BaseActivity {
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
                lt_shoplist.removeAllViews();
                for (final NearbyShopBean.Result shop : bean.getResult()) {
                    View row = LayoutInflater.from(mcontext).inflate(R.layout.fragment1_item, null);
                    ((TextView) row.findViewById(R.id.tv_shopname)).setText(shop.getShopName());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mcontext, ShopActivity.class);
                            intent.putExtra("shopUid", shop.getUid());
                            intent.putExtra("shopName", shop.getShopName());
                            startActivity(intent);
                        }
                    });
                    lt_shoplist.addView(row);
                }
            }
        });
    }
}
