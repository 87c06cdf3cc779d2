/*
 * Lists one shop's foods with plus and minus buttons that change the cart on the server, and
 * checkout hands that cart to SubmitOrderActivity. onViewCreated fetches the foods, and only then
 * calls updateCart with num 0 to read the cart. Every cart reply replaces cartList and rebuilds
 * all rows through initFoods, which also recomputes the total. initFoods needs bean, which is why
 * the first cart read runs only from the food callback.
 */
package com.dalvirex.paotui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.CartListBean;
import com.dalvirex.paotui.bean.ShopCaipinResultBean;
import com.dalvirex.paotui.center.order.SubmitOrderActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品：商家菜品，加减数量即改服务器上的购物车，结算进入提交订单
 */
@ContentView(R.layout.shopfragment1)
public class ShopFragment1 extends BaseFragment {
    @ViewInject(R.id.lt_foods)
    private LinearLayout lt_foods;
    @ViewInject(R.id.tv_allprice)
    private TextView tv_allprice;
    private String mshopUid = "";
    private ShopCaipinResultBean bean;
    private ArrayList<CartListBean.CartListResult> cartList = new ArrayList<CartListBean.CartListResult>();
    /**
     * Sum of price times quantity over all foods, rounded to two decimals in initFoods and sent to
     * checkout as shopAllprice.
     */
    private double allprice = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast ties the fragment to a ShopActivity host; any other host throws
        // ClassCastException here.
        mshopUid = ((ShopActivity) mcontext).shopUid;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("shopUid", mshopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopFoods", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                bean = Tools.getInstance().getGson().fromJson(result, ShopCaipinResultBean.class);
                updateCart("", 0); // 读取购物车
            }
        });
    }

    /** num 为 1 或 -1 时增减该菜品，为 0 时只读取购物车 */
    private void updateCart(String foodUid, int num) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("shopUid", mshopUid);
        paramsMap.put("foodUid", foodUid);
        paramsMap.put("num", num + "");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/updateCart", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The reply is the whole cart, not a change, so the list is replaced rather than
                // merged; copying into an ArrayList gives the type that putExtra takes at
                // checkout.
                cartList = new ArrayList<CartListBean.CartListResult>(Tools.getInstance().getGson()
                        .fromJson(result, CartListBean.class).getResult());
                initFoods();
            }
        });
    }

    private void initFoods() {
        // Rows are rebuilt from scratch: the total is reset and old rows are removed, so repeated
        // replies never double-count or duplicate a food.
        allprice = 0;
        lt_foods.removeAllViews();
        for (final ShopCaipinResultBean.Food food : bean.getResult().getFoods()) {
            // A food missing from the cart shows 0; if the cart held the same foodUid twice, the
            // last entry wins because the loop keeps overwriting num.
            int num = 0;
            for (CartListBean.CartListResult cart : cartList) {
                if (food.getUid().equals(cart.getFoodUid())) num = cart.getFoodNum();
            }
            // Example: foods at 12.5 with quantity 2 and at 8 with quantity 1 give 25.0 + 8.0 =
            // 33.0.
            allprice += food.getPrice() * num;
            View row = LayoutInflater.from(mcontext).inflate(R.layout.shopfragment1_item, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(food.getName());
            ((TextView) row.findViewById(R.id.tv_price)).setText("￥" + food.getPrice());
            ((TextView) row.findViewById(R.id.tv_num)).setText(num + "");
            // A tap sends one request, and the shown count changes only when the reply rebuilds
            // the list; food is final so the listeners can capture it.
            row.findViewById(R.id.tv_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCart(food.getUid(), 1);
                }
            });
            row.findViewById(R.id.tv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCart(food.getUid(), -1);
                }
            });
            lt_foods.addView(row);
        }
        // HALF_UP rounding on the decimal text, so a float sum such as 0.30000000000000004 becomes
        // 0.3 and the label shows 共￥0.3.
        allprice = Utils.get2Dec(allprice);
        tv_allprice.setText("共￥" + allprice);
    }

    @Event(R.id.tv_jiesuan)
    private void onJiesuanClick(View view) {
        // cartList stays empty until the first cart reply, so tapping checkout before the cart has
        // loaded is treated as an empty cart.
        if (cartList.isEmpty()) {
            WinToast.toast(mcontext, "购物车是空的");
            return;
        }
        Intent intent = new Intent(mcontext, SubmitOrderActivity.class);
        intent.putExtra("listcart", cartList);
        // bean is set whenever cartList is non-empty, because the cart is only read after the food
        // callback or from rows built from bean.
        intent.putExtra("shopname", bean.getResult().getShop().getShopName());
        intent.putExtra("shopuid", mshopUid);
        intent.putExtra("shopAllprice", allprice);
        intent.putExtra("shoppsprice", bean.getResult().getShop().getDeliveryFee());
        intent.putExtra("deliveryByPlatform", bean.getResult().getShop().getDeliveryByPlatform());
        startActivity(intent);
    }
}
