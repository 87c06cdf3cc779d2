/*
 * Shows the detail of one order. onResume fetches it by the serial number passed in the launching
 * Intent. The JSON reply is parsed with Gson into deatailbean, which fills the price rows, the
 * delivery and payment rows, the item list, the QR code and the status texts. The two bottom
 * buttons and the other click handlers read the user order state code from that same bean, so none
 * of them act until the first reply has arrived. They then branch to reorder, cancel, refund,
 * remind, confirm delivery, review, complain or pay. A Baidu MapView, shown only for the passed-in
 * state codes 4 and 5, centres on the device's stored position and opens a track screen when
 * tapped; the activity forwards its pause and destroy calls to it.
 */
package com.dalvirex.paotui.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.dalvirex.baidu.trackshow.TrackActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.DealdetailBean;
import com.dalvirex.paotui.center.MyPingJiaListActivity;
import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailOrderActivity extends BaseActivity {

    /**
     * Payment-type layout inflated once in onCreate and reused as the content of alertDialog
     * whenever that dialog is built.
     */
    private View dialogView;
    /**
     * Built lazily on the first submit click and only reshown afterwards, so the window sizing and
     * content swap run once.
     */
    private AlertDialog alertDialog;
    @ViewInject(R.id.tv_cartprice)
    private TextView tv_cartprice;
    @ViewInject(R.id.tv_dbaoprice)
    private TextView tv_dbaoprice;
    @ViewInject(R.id.tv_yh)
    private TextView tv_yh;
    @ViewInject(R.id.tv_jian)
    private TextView tv_jian;
    @ViewInject(R.id.tv_psongprice)
    private TextView tv_psongprice;
    @ViewInject(R.id.tv_subprice)
    private TextView tv_subprice;
    @ViewInject(R.id.lt_cartitem)
    private LinearLayout lt_cartitem;
    /**
     * State code from the launching Intent, used only to choose map visibility in onCreate; the
     * buttons go by the state in the loaded detail instead, which may differ after a refresh.
     */
    private String orderState;
    @ViewInject(R.id.tv_ddhao)
    private TextView tv_ddhao;
    @ViewInject(R.id.tv_shxxi)
    private TextView tv_shxxi;
    @ViewInject(R.id.tv_bzxxi)
    private TextView tv_bzxxi;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    /**
     * Last parsed detail reply; null until the first successful getDetailOrder, which is why every
     * click handler returns early on null. Replaced on each onResume.
     */
    private DealdetailBean deatailbean;
    /**
     * Food amount of the loaded order, shown as the cart price.
     */
    private Double allMoney;
    @ViewInject(R.id.tv_psfang)
    private TextView tv_psfang;
    @ViewInject(R.id.tv_pssjian)
    private TextView tv_pssjian;
    @ViewInject(R.id.tv_zffangshi)
    private TextView tv_zffangshi;
    @ViewInject(R.id.lt_psongtime)
    private LinearLayout lt_psongtime;
    @ViewInject(R.id.lt_psong)
    private LinearLayout lt_psong;
    @ViewInject(R.id.lt_paytype)
    private LinearLayout lt_paytype;
    /**
     * Order serial from the Intent extra "orderSn"; sent with every request here and passed on to
     * the follow-up screens.
     */
    private String orderSn;
    @ViewInject(R.id.tv_state1)
    private TextView tv_state1;
    @ViewInject(R.id.tv_yjsjian)
    private TextView tv_yjsjian;
    @ViewInject(R.id.tv_state2)
    private TextView tv_state2;
    @ViewInject(R.id.tv_peisongfang)
    private TextView tv_peisongfang;
    /**
     * Bound to the cancel id but acts as the left state button, whose label is rewritten for each
     * state code in getDetailOrder.
     */
    @ViewInject(R.id.cancel)
    private TextView tv_statebn1;
    /**
     * Right state button; its label, colour and enabled flag are set per state in getDetailOrder,
     * and onzhifuClick picks the action by the same code.
     */
    @ViewInject(R.id.zhifu)
    private TextView tv_statebn2;
    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;
    @ViewInject(R.id.lt_qrcode)
    private LinearLayout lt_qrcode;
    @ViewInject(R.id.lt_zffshi)
    private LinearLayout lt_zffshi;
    @ViewInject(R.id.lt_linezhifu)
    private LinearLayout lt_linezhifu;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    PlanNode startNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        setTitleWithBack("订单详情");
        // Inflated with no parent so it can later become the content of the dialog window.
        dialogView = LayoutInflater.from(this).inflate(R.layout.choospaytype_activity_pop, null);
        orderSn = getIntent().getStringExtra("orderSn");
        orderState = getIntent().getStringExtra("orderState");
        // Codes 4 and 5 are the states that onzhifuClick treats as delivering and completed; only
        // then is the map shown.
        if (orderState.equals("4")||orderState.equals("5")){
            bmapView.setVisibility(View.VISIBLE);
        }else {
            bmapView.setVisibility(View.GONE);
        }
        BaiduMap baiduMap = bmapView.getMap();
        // Tapping the map, but not a point of interest, opens TrackActivity. The entity name is
        // "d_" plus the delivery man's uid (uid 42 gives "d_42"), and the time window runs from
        // his acceptance time to the confirm time.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap before the detail has loaded is ignored, since the uid and times come from
                // deatailbean.
                if (deatailbean!=null){
                    Intent intent = new Intent(mcontext, TrackActivity.class);
                    intent.putExtra("entityName", "d_"+deatailbean.getResult().getOrderInfo().getDeliveryManUid());
                    intent.putExtra("startTime", deatailbean.getResult().getOrderInfo().getDeliveryManAcceptTime());
                    intent.putExtra("endTime", deatailbean.getResult().getOrderInfo().getConfirmTime());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves point-of-interest taps to the map's default handling.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // The detail is fetched again on every resume, so coming back from the pay, review or
        // complain screens shows the updated state and buttons.
        super.onResume();
        bmapView.onResume();
        // Points the static Utils.context at this activity while it is in front.
        Utils.context = this;
        getDetailOrder();
        LLog.v("----------------------------------");
        // The stored latitude and longitude are parsed as doubles, so they must be numeric strings
        // or a NumberFormatException ends onResume here. The map zooms to level 18 around that
        // point.
        LatLng ll = new LatLng(Double.parseDouble(Utils.getLat(mcontext)),Double.parseDouble(Utils.getLon(mcontext)));
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(ll, 18.0f);
        bmapView.getMap().animateMapStatus(u);
        bmapView.showZoomControls(false);
        // 定位图标描绘
        BitmapDescriptor realtimeBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        // 添加定位图层
        OverlayOptions overlay = new MarkerOptions().position(ll)
                .icon(realtimeBitmap).zIndex(9).draggable(true);
        bmapView.getMap().addOverlay(overlay);
    }

    /**
     * Left button; its action depends on the loaded state code. The other states (all labelled
     * "再来一单") reorder from the same shop, 0 cancels and 1 applies for a refund. Until the
     * detail has loaded it does nothing.
     */
    @Event(value = R.id.cancel, type = View.OnClickListener.class)
    private void oncancelClick(View view) {
        if (deatailbean == null) return;
        // Uses the state from the loaded bean, not the Intent extra; for example, code "3" falls
        // into the reorder branch.
        String state = deatailbean.getResult().getOrderInfo().getUserOrderState();
        if (!state.equals("0") && !state.equals("1")) {
            Intent intent = new Intent(mcontext, ShopActivity.class);
            // Reorder here passes the shop's getUid as shopUid, while ongetoneoderClick passes
            // getShopUid.
            intent.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
            intent.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
            startActivity(intent);
        }else if (state.equals("0")){//待支付取消订单
            // Only the right button acts; the left callback is empty, so choosing it simply closes
            // the dialog.
            WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {

                }

                @Override
                public void onRightClick() {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("orderSn", orderSn);
                    // POSTs access_id and orderSn to cancelOrder; only the success callback is
                    // overridden here, and it closes the screen so the caller's view shows next.
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/cancelOrder",mcontext,paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "成功");
                            finish();
                        }
                    });
                }
            }, false);
        }else if (state.equals("1")){//已支付申请退款
            WinDia.showCommenDialog(mcontext, "确定要申请退款么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {

                }

                @Override
                public void onRightClick() {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    paramsMap.put("orderSn", orderSn);
                    // Same request shape as cancelling, sent to applyForRefund; the screen closes
                    // only after the server reports success.
                    BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/applyForRefund",mcontext,paramsMap);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "申请成功");
                            finish();
                        }
                    });
                }
            }, false);
        }
    }

    @Event(value = R.id.zhifu, type = View.OnClickListener.class)
    private void onzhifuClick(View view) {
        if (deatailbean == null) return;
        // The regex must match the whole string, so "5" and "6" match but "56" does not. Branches
        // are tried in order: 5/6, then 1/2, then 4, then 3/11/12/13, and any other code,
        // including "0", opens the pay screen.
        if (deatailbean.getResult().getOrderInfo().getUserOrderState().matches("5|6")){//订单完成或拒绝接收，去评价
            // isComment "0" means not yet reviewed, which opens the review form; any other value
            // opens the list of the user's reviews.
            if (deatailbean.getResult().getOrderInfo().getIsComment().equals("0")){//未评价
                Intent intentpjia = new Intent(mcontext,PingJiaActivity.class);
                intentpjia.putExtra("orderSn", orderSn);
                startActivity(intentpjia);
            }else{
                startActivity(new Intent(mcontext,MyPingJiaListActivity.class));//已经评价
            }
        }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")
                ||deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")){//待接单、已经接单,   催单
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("orderSn", orderSn);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder",mcontext,paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    WinToast.toast(mcontext, "催单成功");
                }
            });

        }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")){//正在配送，
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("orderSn", orderSn);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess",mcontext,paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    WinToast.toast(mcontext, "确认成功");
                    finish();
                }
            });
        }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().matches("3|11|12|13")){// 商家已经拒绝接单或退款，投诉
            Intent intenttsu = new Intent(mcontext,TouSuActivity.class);
            intenttsu.putExtra("orderSn",orderSn);
            startActivity(intenttsu);
        }else {
            // Empty string concatenation turns the total amount into a String extra; for example,
            // 37.5 becomes "37.5".
            Intent intent1 = new Intent(mcontext, ChoosPayTypeActivity.class);
            intent1.putExtra("orderSn", orderSn);
            intent1.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
            intent1.putExtra("orderAmount", "" + deatailbean.getResult().getOrderInfo().getTotalAmount());
            startActivity(intent1);
        }
    }

    @Event(value = R.id.get_in_one_order, type = View.OnClickListener.class)
    private void ongetoneoderClick(View view) {
        if (deatailbean == null) return;
        Intent intent = new Intent(mcontext, ShopActivity.class);
        intent.putExtra("shopUid",deatailbean.getResult().getShopInfo().getShopUid());
        intent.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
        startActivity(intent);
    }

    @Event(value = R.id.tv_state_more, type = View.OnClickListener.class)
    private void onStateMoreClick(View view) {
        if (deatailbean == null) return;
        Intent mintent = new Intent(mcontext, OrderStateActivity.class);
        // Keys are spelled "odersn" and "oderstate", and OrderStateActivity must read these exact
        // keys.
        mintent.putExtra("odersn",orderSn);
        mintent.putExtra("oderstate",deatailbean.getResult().getOrderInfo().getUserOrderState());
        startActivity(mintent);
    }

    private void getDetailOrder() {
        // Sends the stored access_id, the order serial and the device's stored longitude and
        // latitude; the reply fills every view below.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", orderSn);
        paramsMap.put("longitude", Utils.getLon(mcontext));
        paramsMap.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getOrderDetail", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                Log.e("--result--",result);
                // Gson returns null for an empty body, in which case both fill blocks are skipped
                // and the views keep their previous content.
                deatailbean = Tools.getInstance().getGson().fromJson(result, DealdetailBean.class);
                if (deatailbean != null) {
                    allMoney = deatailbean.getResult().getOrderInfo().getFoodAmount();
                    tv_dbaoprice.setText("￥"+deatailbean.getResult().getOrderInfo().getPackingAmount());
                    tv_psongprice.setText("￥"+deatailbean.getResult().getOrderInfo().getDeliveryFee());
                    tv_cartprice.setText("￥" + String.valueOf(allMoney));
                    tv_ddhao.setText(deatailbean.getResult().getOrderInfo().getOrderSn());
                    tv_shxxi.setText(deatailbean.getResult().getOrderInfo().getContact() + " " + deatailbean.getResult().getOrderInfo().getTelephone() + " " + deatailbean.getResult().getOrderInfo().getAddress());
                    tv_bzxxi.setText(deatailbean.getResult().getOrderInfo().getRemark());
                    // The row is hidden when the delivery type is unusable; "1" shows the
                    // self-delivery label and any other value shows shop delivery.
                    if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliveryType())) {
                        if (deatailbean.getResult().getOrderInfo().getDeliveryType().equals("1")) {
                            tv_psfang.setText("我跑配送");
                        } else {
                            tv_psfang.setText("商家配送");
                        }
                    }else {
                        lt_psong.setVisibility(View.GONE);
                    }
                    if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getPayType())) {
                        // Pay type "3" shows cash on delivery; any other usable value shows online
                        // payment.
                        if (deatailbean.getResult().getOrderInfo().getPayType().equals("3")) {
                            tv_zffangshi.setText("货到付款");
                        } else {
                            tv_zffangshi.setText("在线支付");
                        }
                    }else {
                        lt_paytype.setVisibility(View.GONE);
                    }
                    if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliverTime())) {
                        tv_pssjian.setText(deatailbean.getResult().getOrderInfo().getDeliverTime());
                    }else {
                        lt_psongtime.setVisibility(View.GONE);
                    }
                    // Re-enabled on every load because state 2 disables it, and a later refresh
                    // may bring a different state.
                    tv_statebn2.setEnabled(true);
                    // Codes not listed in this chain leave the labels as the layout or the
                    // previous load set them.
                    if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("0")){
                        lt_linezhifu.setVisibility(View.GONE);
                        lt_zffshi.setVisibility(View.GONE);
                        tv_state1.setText("待支付");
                        tv_state2.setText("请在提交订单15分钟内完成支付");
                        tv_statebn2.setText("立即支付");
                        tv_statebn1.setText("取消订单");
                        // Only state 0 turns the right button red, and no other branch resets the
                        // colour.
                        tv_statebn2.setTextColor(Color.RED);
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")){
                        tv_state1.setText("订单已支付，等待商家接单");
                        tv_state2.setText("10分钟内商家未接单，将自动取消");
                        tv_statebn1.setText("申请退款");
                        tv_statebn2.setText("催单");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")){
                        tv_state1.setText("商家已经确认接单");
                        tv_state2.setText("正在为您准备商品");
                        tv_statebn2.setText("催单");
                        tv_statebn1.setText("再来一单");
                        tv_statebn2.setEnabled(false);
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("3")){
                        tv_state1.setText("商家已经拒绝接单");
                        tv_state2.setText("商家已经拒绝接单");
                        tv_statebn1.setText("再来一单");
                        tv_statebn2.setText("投诉");
                        // Views hidden in this method are never made visible again here, so for
                        // codes 3, 5 and 6 the QR row stays hidden even if an image is bound
                        // below.
                        lt_qrcode.setVisibility(View.GONE);
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")){
                        tv_state1.setText("商家已经配送");
                        tv_state2.setText("正在配送");
                        tv_statebn2.setText("确认送达");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("5")){
                        // Clearing the compound drawables removes any icons around the
                        // expected-time text before it shows the final status.
                        tv_yjsjian.setCompoundDrawables(null,null,null,null);
                        lt_qrcode.setVisibility(View.GONE);
                        tv_yjsjian.setText("已完成");
                        tv_state1.setText("订单已完成");
                        tv_state2.setText("正在配送");
                        if (deatailbean.getResult().getOrderInfo().getIsComment().equals("0")) {
                            tv_statebn2.setText("去评价");
                        } else {
                            tv_statebn2.setText("查看评价");
                        }
                        tv_statebn1.setText("再来一单");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("6")){
                        tv_yjsjian.setCompoundDrawables(null,null,null,null);
                        lt_qrcode.setVisibility(View.GONE);
                        tv_yjsjian.setText("拒绝接收");
                        tv_state1.setText("拒绝接收");
                        tv_state2.setText("期待您的下一次光临");
                        tv_statebn2.setText("去评价");
                        tv_statebn1.setText("再来一单");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("11")){
                        tv_yjsjian.setText("申请退款成功");
                        tv_state1.setText("申请退款成功");
                        tv_state2.setText("申请退款成功");
                        tv_statebn1.setText("再来一单");
                        tv_statebn2.setText("投诉");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("12")){
                        tv_yjsjian.setText("退款成功");
                        tv_state1.setText("退款成功");
                        tv_state2.setText("期待您的下次光临");
                        tv_statebn1.setText("再来一单");
                        tv_statebn2.setText("投诉");
                    }else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("13")){
                        tv_yjsjian.setText("退款失败");
                        tv_state1.setText("退款失败");
                        tv_state2.setText("期待您的下次光临");
                        tv_statebn1.setText("再来一单");
                        tv_statebn2.setText("投诉");
                    }
                    if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getQrcodeMember())){
                        // The image URL is BaseImgUrl followed by the member QR path;
                        // imageOptions2 is not declared in this class.
                        x.image().bind(iv_qrcode, Utils.BaseImgUrl+ deatailbean.getResult().getOrderInfo().getQrcodeMember(), imageOptions2);
                    }else{
                        lt_qrcode.setVisibility(View.GONE);
                    }
                    // Payable = food + delivery fee + packing − discount, rounded by get2Dec and
                    // shown as 0 when negative. For example, 30 + 5 + 2 − 40 = −3 shows "￥0",
                    // while 30 + 5 + 2 − 10 = 27 shows the rounded double.
                    Double yhMoney = deatailbean.getResult().getOrderInfo().getDiscountAmount();
                    double money = Utils.get2Dec(deatailbean.getResult().getOrderInfo().getFoodAmount()+deatailbean.getResult().getOrderInfo().getDeliveryFee()+deatailbean.getResult().getOrderInfo().getPackingAmount()-yhMoney);
                    if (money<0) {
                        tv_subprice.setText("￥0");
                    } else {
                        tv_subprice.setText("￥" + money);
                    }
                    tv_yh.setText("-￥" + yhMoney);
                    // Only the first order activity's cut fee is shown; with an empty list tv_jian
                    // keeps its earlier text.
                    if (deatailbean.getResult().getOrderInfo().getOrderActivities().size()>0){
                        tv_jian.setText("-￥" + deatailbean.getResult().getOrderInfo().getOrderActivities().get(0).getCutFee());
                    }
                    tv_shopname.setText(deatailbean.getResult().getShopInfo().getShopName());
                }
                // Sums packing price × packing amount per item, rounding each product before
                // adding; for example, price 1.5 with amount 2 adds 3.0.
                double dabaoprice = 0;
                if (deatailbean != null) {
                    // Rows are cleared first so repeated resumes do not stack duplicate item
                    // lines.
                    lt_cartitem.removeAllViews();
                    for (int i = 0; i < deatailbean.getResult().getOrderInfo().getOrderItemList().size(); i++) {
                        double d= deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingAmount();
                        dabaoprice+=Utils.get2Dec(deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingPrice()*d);
                        // Each row is inflated with no parent and then appended, in the order of
                        // the server's item list.
                        LinearLayout prdview = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.suboder_cartitem, null);
                        TextView tv_name = (TextView) prdview.findViewById(R.id.tv_name);
                        TextView tv_num = (TextView) prdview.findViewById(R.id.tv_num);
                        TextView tv_price = (TextView) prdview.findViewById(R.id.tv_price);
                        tv_name.setText(deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodName());
                        tv_num.setText("x" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodNum());
                        tv_price.setText("￥" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodPrice());
                        lt_cartitem.addView(prdview);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Event(value = R.id.tv_order_submit, type = View.OnClickListener.class)
    private void onOrderSubmitClick(View view) {
        // show() runs before the window is configured because AlertDialog builds its default
        // content when shown; setContentView afterwards replaces it with dialogView. The width is
        // three quarters of the display width, so 1080 pixels gives 810.
        if (alertDialog == null) {
            dialogView.setBackgroundResource(R.drawable.button_pure_gray);
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = (display.getWidth() * 3) / 4;
            window.setAttributes(p);

            window.setContentView(dialogView);
        } else {
            alertDialog.show();
        }
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own calls, matching the MapView
        // lifecycle the Baidu SDK expects.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

}
