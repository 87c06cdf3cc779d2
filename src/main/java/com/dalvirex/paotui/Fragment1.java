/*
 * Home tab. When its view is created, it takes the first last-known location from the enabled
 * providers, finds the city with Geocoder, saves the coordinates and city in shared preferences
 * and shows the city. It then asks the server for nearby shops and fills lt_shoplist with one row
 * per shop. The request takes its coordinates from Utils.getLat and Utils.getLon, not from loc.
 * Without a location it shows a failure text and sends no request. shopRow is static so other
 * lists can build the same clickable row.
 */
package com.dalvirex.paotui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.bean.NearbyShopBean;
import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：保存手机最后已知位置及所在城市，列出附近商家（由近及远），点击进入店铺
 */
@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment {
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.lt_shoplist)
    private LinearLayout lt_shoplist;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Location loc = null;
        LocationManager lm = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
        // A missing location permission throws SecurityException; it is caught so the code falls
        // through to the failure text.
        try {
            // getProviders(true) lists only enabled providers; the first one with a cached fix is
            // used, and later providers are no longer queried.
            for (String p : lm.getProviders(true)) {
                if (loc == null) loc = lm.getLastKnownLocation(p);
            }
        } catch (SecurityException e) {
            // 没有定位权限，按未定位处理
        }
        if (loc == null) {
            tv_city.setText("定位失败，无法获取附近商家");
            return;
        }
        // Stays "" when the geocoder throws or finds no address, and that empty city is still
        // saved and shown.
        String city = "";
        try {
            // One result is enough because only the first address's locality is used; Locale.CHINA
            // asks for Chinese place names.
            List<Address> list = new Geocoder(mcontext, Locale.CHINA).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (Utils.isListCanUse(list)) city = list.get(0).getLocality();
        } catch (IOException e) {
            // 无法解析城市
        }
        // Stored as text by concatenation, for example 31.2 becomes "31.2"; the preference key and
        // the request parameter below are both spelled lontitude.
        SharePreferenceUtil.setSharedStringData(mcontext, "latitude", loc.getLatitude() + "");
        SharePreferenceUtil.setSharedStringData(mcontext, "lontitude", loc.getLongitude() + "");
        SharePreferenceUtil.setSharedStringData(mcontext, "city", city);
        tv_city.setText(city);
        initShopData();
    }

    private void initShopData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("latitude", Utils.getLat(mcontext));
        paramsMap.put("lontitude", Utils.getLon(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getNearbyShops", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                NearbyShopBean bean = Tools.getInstance().getGson().fromJson(result, NearbyShopBean.class);
                // Clearing first means a later response replaces the rows instead of appending to
                // them.
                lt_shoplist.removeAllViews();
                for (NearbyShopBean.Result shop : bean.getResult()) {
                    lt_shoplist.addView(shopRow(mcontext, shop));
                }
            }
        });
    }

    /** A shop's row (name, distance); a tap opens the shop. 我的收藏 shows its shops in the same rows. */
    public static View shopRow(final Context context, final NearbyShopBean.Result shop) {
        // With a null parent, the root's layout_ attributes are not applied; addView later gives
        // the row the container's default params.
        View row = LayoutInflater.from(context).inflate(R.layout.fragment1_item, null);
        ((TextView) row.findViewById(R.id.tv_shopname)).setText(shop.getShopName());
        ((TextView) row.findViewById(R.id.tv_distance)).setText(shop.getDistance());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the shop from the context the row was built with, passing uid as shopUid
                // along with the name and distance text.
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("shopUid", shop.getUid());
                intent.putExtra("shopName", shop.getShopName());
                intent.putExtra("distance", shop.getDistance());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
