/*
 * Shows the shop-information tab of a shop screen. When the view is created, it reads the shop uid
 * from the hosting ShopActivity and posts it with the stored access_id to the shop-foods API. The
 * parsed response fills the avatar, name, price line, hours, address and description, then loads
 * the same image again to blur it into the header background. The response is kept in bean, which
 * the phone button reads later, so calling only works once the request has succeeded.
 */
package com.dalvirex.paotui.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.ShopCaipinResultBean;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家详情 - 商家信息
 */

@ContentView(R.layout.showfragment3)
public class ShopFragment3 extends BaseFragment {
    /**
     * Header container whose background is replaced by the blurred shop image once it loads.
     */
    @ViewInject(R.id.rt_shop)
    private RelativeLayout rt_shop;
    private ShopActivity shopActivity;
    @ViewInject(R.id.iv_shop)
    private CircleImageView iv_shop;//商家图片
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;//商家名
    @ViewInject(R.id.tv_shopinfo)
    private TextView tv_shopinfo;//起送价、配送费
    @ViewInject(R.id.tv_shoptime)
    private TextView tv_shoptime;//营业时间
    @ViewInject(R.id.tv_shopaddr)
    private TextView tv_shopaddr;//商家地址
    @ViewInject(R.id.tv_shopdesc)
    private TextView tv_shopdesc;//商家信息

    private View view;
    private String mshopUid="";

    /**
     * Set only by the request callback in initShopData, so it stays null until the response is
     * parsed.
     */
    ShopCaipinResultBean bean=null;
    @Event(value = R.id.shop_telephone, type = View.OnClickListener.class)
    private void onPhoneClick(View view) {
        // Clicks before the response arrives do nothing, because the phone number is read from
        // bean.
        if (bean!=null)
        WinDia.showCommenDialog(mcontext, "确定拨商家电话么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
            @Override
            public void onleftClick() {
            }

            @Override
            public void onRightClick() {
                // ACTION_CALL dials at once without showing the dialer, so the app must hold the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:"+bean.getResult().getShop().getTelephone()));
                startActivity(intent);
            }
        },false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        // The cast requires the fragment to be hosted by a ShopActivity, otherwise it throws
        // ClassCastException.
        mshopUid=((ShopActivity)mcontext).shopUid;
        initShopData();
    }

    private void initShopData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("shopUid",mshopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopFoods", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                bean = Tools.getInstance().getGson().fromJson(result, ShopCaipinResultBean.class);
                x.image().bind(iv_shop, Utils.BaseImgUrl+bean.getResult().getShop().getShopImage(), imageOptions);
                tv_shopname.setText(bean.getResult().getShop().getShopName());
                // With startPrice 20 and deliveryFee 5, this shows "起送￥20 |配送￥5 | 10分钟送达"; the
                // delivery time text is fixed.
                tv_shopinfo.setText("起送￥"+bean.getResult().getShop().getStartPrice()+" |配送￥"+bean.getResult().getShop().getDeliveryFee()+" | 10分钟送达");
                // Joins the opening and closing times with a dash, for example "营业时间 09:00-21:00".
                tv_shoptime.setText("营业时间 "+bean.getResult().getShop().getOfficeStartTime()+"-"+bean.getResult().getShop().getOfficeEndTime());
                tv_shopaddr.setText("商家地址 "+bean.getResult().getShop().getAddress());
                tv_shopdesc.setText(bean.getResult().getShop().getShopDesc());

                // 用商家图片的模糊图作为头部背景
                x.image().loadDrawable(Utils.BaseImgUrl+bean.getResult().getShop().getShopImage(), imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        // The loaded drawable is turned into a bitmap, blurred with a radius
                        // argument of 90, and wrapped in a new BitmapDrawable for the header.
                        rt_shop.setBackground(new BitmapDrawable(mcontext.getResources(), Utils.fastblur(mcontext, drawable2Bitmap(result), 90)));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Returns the drawable's own bitmap for a BitmapDrawable, or renders a NinePatchDrawable into
     * a new bitmap at its intrinsic size; any other drawable type gives null.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {

        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {

            bitmap = ((BitmapDrawable) drawable).getBitmap();

        } else if (drawable instanceof NinePatchDrawable) {

            // Chooses ARGB_8888 when the drawable is not fully opaque so transparency survives,
            // and the smaller RGB_565 when it is opaque.
            bitmap = Bitmap.createBitmap(

                    drawable.getIntrinsicWidth(),

                    drawable.getIntrinsicHeight(),

                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

                            : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            // A drawable draws into its bounds, which start empty, so without this call the canvas
            // would stay blank.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

                    drawable.getIntrinsicHeight());

            drawable.draw(canvas);

        }

        return bitmap;

    }
    private void initView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a typed reference to the host; the uid itself is read through mcontext in
        // onViewCreated.
        shopActivity = (ShopActivity) activity;
    }


}
