/*
 * Shows the checkout screen for one shop's cart and submits it as an order. onCreate reads the
 * cart, shop and price extras, then starts three separate requests: the wallet balance, the first
 * saved address, and the shop's discount, whose response computes the amount due. initView runs
 * before initActivityData is called, so the packing fee it sums is already in dabaoprice when that
 * amount is computed. The user picks a delivery time, an address and one of three payment options,
 * and saveCartOrder checks these before posting the order and routing by payment type.
 */
package com.dalvirex.paotui.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.ActivityListBean;
import com.dalvirex.paotui.bean.CartListBean;
import com.dalvirex.paotui.bean.LoginResultBean;
import com.dalvirex.paotui.bean.MyaddrlistBean;
import com.dalvirex.paotui.bean.SubOderBean;
import com.dalvirex.paotui.center.address.MyAddressActivity;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交订单
 *
 */
public class SubmitOrderActivity extends BaseActivity {

    private AlertDialog alertDialog;
    private View dialogView;
    @ViewInject(R.id.tv_youhui)
    private TextView tv_youhui;
    @ViewInject(R.id.tv_lostmoney)
    private TextView tv_lostmoney;
    @ViewInject(R.id.tv_discountmoney)
    private TextView tv_discount;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;  //商家名称
    @ViewInject(R.id.tv_psongprice)
    private TextView tv_psongprice;// 配送费
    @ViewInject(R.id.tv_cartprice)
    private TextView tv_cartprice;// 商品费
    @ViewInject(R.id.tv_dbaoprice)
    private TextView tv_dbaoprice;//打包费
    @ViewInject(R.id.tv_sdsjian)
    private TextView tv_sdsjian; // 送达时间
    @ViewInject(R.id.et_bzhu)
    private EditText et_bzhu;// 备注
    @ViewInject(R.id.tv_select)
    private TextView tv_select; //选择地址
    @ViewInject(R.id.tv_subprice)
    private TextView tv_subprice; //提交费
    @ViewInject(R.id.tv_peisongfang)
    private TextView tv_peisongfang; //配送方
    @ViewInject(R.id.lt_cartitem)
    private LinearLayout lt_cartitem;
    @ViewInject(R.id.cb_fukuan)
    private CheckBox cb_fukuan; //付款方式
    @ViewInject(R.id.cb_hdfkuan)
    private CheckBox cb_hdfkuan; //货到付款
    @ViewInject(R.id.goodsTotalMoney)
    private TextView goodsTotalMoney; //实付款
    @ViewInject(R.id.cb_yepay)
    private CheckBox cb_yepay;

    public String shopUid = ""; //店铺ID
    private String shopName = ""; //店铺名称
    private String addressuid = ""; //收货地址ID
    private String deliveryByPlatform = ""; //是否平台配送0.商家 1.平台
    private double Yhuimoney = 0; //优惠金额
    private double shopAllmoney = 0; //商品总金额
    private double shoptDeliveryFee = 0; //配送费
    /**
     * Set only by the discount response and stays 0 until then; it can go below 0 when the
     * discount is larger than the charges.
     */
    private double topayMoney = 0; //需要付款
    /**
     * Filled by the balance response in getMessage and compared with topayMoney to decide whether
     * balance payment is allowed.
     */
    private double money = 0.0; // 零钱
    /**
     * Packing fee total, added up in initView and never reset, so each cart line counts once only
     * because initView runs once.
     */
    double dabaoprice = 0;

    private List<CartListBean.CartListResult> cartList = new ArrayList<CartListBean.CartListResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitorder_activity);
        setTitleWithBack("提交订单");
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.choospaytype_activity_pop, null);
        // Stays null when the extra is missing; initView skips the item list in that case.
        cartList = (ArrayList) getIntent().getSerializableExtra("listcart");
        shopName = getIntent().getStringExtra("shopname");
        shopUid = getIntent().getStringExtra("shopuid");
        // Both prices fall back to 0 when their extras are absent.
        shopAllmoney = getIntent().getDoubleExtra("shopAllprice", 0);
        shoptDeliveryFee = getIntent().getDoubleExtra("shoppsprice", 0);
        deliveryByPlatform = getIntent().getStringExtra("deliveryByPlatform");
        getMessage();
        initView();
        getNormalAddress(); // 获取默认地址
        initActivityData();
    }

    //默认收货地址
    private void getNormalAddress() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(
                mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/address/findMyAddressList", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyaddrlistBean bean = Tools.getInstance().getGson()
                        .fromJson(result, MyaddrlistBean.class);
                // 没有收货地址时由用户手动选择
                if (bean.getResult() == null || bean.getResult().isEmpty()) {
                    return;
                }
                // Only the first returned address becomes the default, and the shown text joins
                // the area and the detail with no separator.
                String address = bean.getResult().get(0).getAddress()
                        .toString()
                        + bean.getResult().get(0).getAddrDetail().toString();
                // This uid is what saveCartOrder sends as addressUid; a later pick in
                // onActivityResult replaces it.
                addressuid = bean.getResult().get(0).getUid();
                tv_select.setText(address);
                // A default address also fills a default time, so the time check in saveCartOrder
                // passes without opening the picker.
                tv_sdsjian.setText("立即配送");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 加载活动信息
     *
     **/
    private void initActivityData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(
                mcontext, "access_id"));
        paramsMap.put("shopUid", shopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/cart/getMyCartActivity", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("--activityList--", result);
                ActivityListBean bean = Tools.getInstance().getGson()
                        .fromJson(result, ActivityListBean.class);
                // The discount comes from the server for this shop, so the two discount labels
                // show the same figure.
                Yhuimoney = bean.getResult().getDiscount();
                tv_discount.setText("-￥" + Yhuimoney);
                tv_youhui.setText("-￥" + Yhuimoney);

                //需付款 = 商品费+配送费+打包费-优惠金额
                topayMoney = Utils.get2Dec(shopAllmoney + shoptDeliveryFee
                        + dabaoprice - Yhuimoney);

                // Example: goods 30, delivery 5, packing 2, discount 40 gives -3, so 0 is shown
                // and balance payment is preselected; with discount 10 the amount is 27 and is
                // shown as is.
                if (topayMoney < 0) {
                    tv_subprice.setText("￥0");
                    goodsTotalMoney.setText("需付￥0");

                    // Only the display is clamped here; topayMoney keeps its negative value, so
                    // the balance check in saveCartOrder passes for any balance of 0 or more.
                    cb_yepay.setChecked(true);
                    cb_hdfkuan.setChecked(false);
                    cb_fukuan.setChecked(false);

                } else {
                    tv_subprice.setText("￥" + topayMoney);
                    goodsTotalMoney.setText("需付￥" + topayMoney);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 提交订单
     */
    private void saveCartOrder() {
        // Checks run in order (address, then time, then balance), and only the first failure is
        // reported.
        if (!Utils.isStrCanUse(addressuid)) {
            WinToast.makeText(mcontext, "请选择收货地址").show();
        } else {
            String time = tv_sdsjian.getText().toString().trim();
            if (!Utils.isStrCanUse(time)) {
                WinToast.makeText(mcontext, "请选择配送时间").show();
            } else if (!cb_fukuan.isChecked() && !cb_hdfkuan.isChecked() && money < topayMoney) {
                WinToast.toast(Utils.context, "当前余额不足，请选择其他支付方式。");
            } else {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("access_id", SharePreferenceUtil
                        .getSharedStringData(mcontext, "access_id"));
                paramsMap.put("shopUid", shopUid);
                paramsMap.put("addressUid", addressuid);
                // The immediate-delivery label is sent as 0; any other label, such as a picked
                // slot like 14:30, is sent as the text itself.
                if (time.contains("立即配送")) {
                    paramsMap.put("hopeArriveTime", "0");
                } else {
                    paramsMap.put("hopeArriveTime", tv_sdsjian.getText()
                            .toString().trim());
                }
                paramsMap.put("remark", et_bzhu.getText().toString());
                // Payment codes: 0 online, 3 cash on delivery, 4 balance; the first checked box
                // wins, and balance is the fallback when neither of the others is checked.
                if (cb_fukuan.isChecked()) {
                    paramsMap.put("payType", "0");//在线付款
                } else if (cb_hdfkuan.isChecked()) {
                    paramsMap.put("payType", "3"); //货到付款
                } else {
                    paramsMap.put("payType", "4"); // 零钱支付
                }
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                        + "api/member/order/saveCartOrder", mcontext, paramsMap);
                // The loading state opened here is closed by the success callback.
                onLoading();
                XHttpUtils.getInstance().doHttpPost(params,
                        new BaseRequestCallBack() {
                            public void successEnd(String result) {
                                onLoadComplete();
                                SubOderBean bean = Tools.getInstance().getGson()
                                        .fromJson(result, SubOderBean.class);
                                // The branch reads the checkboxes as they are when the response
                                // arrives, not as they were at submit time.
                                if (cb_hdfkuan.isChecked()) {
                                    WinToast.toast(mcontext, "提交成功,可在订单查看");
                                    /**发广播**/
                                    Intent intent = new Intent();
                                    // The HOMEBACK broadcast is sent only after cash-on-delivery
                                    // and balance orders; this screen stays open for both.
                                    intent.setAction("HOMEBACK");
                                    mcontext.sendBroadcast(intent);

                                } else if (cb_fukuan.isChecked()) {
                                    // Online payment hands the server's order number and amount to
                                    // ChoosPayTypeActivity and closes this screen, so Back does
                                    // not return to the submitted form.
                                    Intent intent = new Intent(mcontext,
                                            ChoosPayTypeActivity.class);
                                    intent.putExtra("orderSn", bean
                                            .getResult().getOrderSn());
                                    intent.putExtra("shopName", shopName);
                                    intent.putExtra("orderAmount", bean
                                            .getResult().getOrderAmount());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Repeats the balance check against the current values before
                                    // reporting success.
                                    if (money < topayMoney) {
                                        WinToast.toast(Utils.context, "当前余额不足，请选择其他支付方式。");
                                    } else {
                                        WinToast.toast(mcontext, "提交成功,可在订单查看");
                                        /**发广播**/
                                        Intent intent = new Intent();
                                        intent.setAction("HOMEBACK");
                                        mcontext.sendBroadcast(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex,
                                                boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                            }
                        });
            }
        }
    }

    /**
     * 查询余额
     *
     **/
    private void getMessage() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Posts the stored phone and password to the authorize endpoint; only the balance in the
        // response is used here.
        paramsMap.put("username", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "phone"));
        paramsMap.put("password", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "password"));
        paramsMap.put("device_id", Utils.getDeviceId(mcontext));
        paramsMap.put("grant_type", "password");
        paramsMap.put("client_id", "YOUR_CLIENT_ID");
        paramsMap.put("client_secret", "YOUR_CLIENT_SECRET");
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/authorize", SubmitOrderActivity.this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            public void successEnd(String result) {
                onLoadComplete();
                LoginResultBean bean = Tools.getInstance().getGson()
                        .fromJson(result, LoginResultBean.class);
                // The balance is written to preferences first and then read back and parsed, so
                // the stored string and the money field stay the same.
                SharePreferenceUtil.setSharedStringData(
                        getApplicationContext(), "money", bean.getResult()
                                .getMoney());
                money = Double.parseDouble(SharePreferenceUtil
                        .getSharedStringData(getApplicationContext(), "money"));
                tv_lostmoney.setText("￥" + money);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Only 0 changes the label; any other value keeps the label set in the layout.
        if (deliveryByPlatform.equals("0")) {
            tv_peisongfang.setText("商家配送");
        }
        tv_shopname.setText(shopName);
        tv_psongprice.setText("￥" + shoptDeliveryFee);
        tv_cartprice.setText("￥" + shopAllmoney);
        if (cartList != null) {
            // Clears any previous rows so the list shows each cart line once.
            lt_cartitem.removeAllViews();
            for (int i = 0; i < cartList.size(); i++) {
                // Each line adds its packing count times its packing price, rounded by get2Dec.
                // Example: 2 boxes at 1.5 adds 3.0, and a second line with 1 box at 1 brings the
                // total to 4.0.
                dabaoprice += Utils.get2Dec(cartList.get(i).getPackingAmount()
                        * cartList.get(i).getPackingPrice());
                LinearLayout prdview = (LinearLayout) LayoutInflater.from(
                        mcontext).inflate(R.layout.suboder_cartitem, null);

                TextView tv_name = (TextView) prdview
                        .findViewById(R.id.tv_name);
                TextView tv_num = (TextView) prdview.findViewById(R.id.tv_num);
                TextView tv_price = (TextView) prdview
                        .findViewById(R.id.tv_price);
                tv_name.setText(cartList.get(i).getFoodName());
                tv_num.setText("x" + cartList.get(i).getFoodNum());
                tv_price.setText("￥" + cartList.get(i).getFoodPrice());
                lt_cartitem.addView(prdview);
            }
        }

        // Shows the packing total only after the loop, once every line has been added.
        tv_dbaoprice.setText("￥" + dabaoprice);
    }

    // 在线支付, 货到付款，零钱支付
    @Event(value = {R.id.cb_fukuan, R.id.cb_hdfkuan, R.id.cb_yepay}, type = View.OnClickListener.class)
    private void onzhifutypeClick(View view) {
        // A click has already toggled the box. If it is now checked, the other two are cleared; if
        // it was turned off, it is checked again, so clicking an option always leaves that option
        // on.
        if (view.getId() == R.id.cb_fukuan) {
            if (cb_fukuan.isChecked()) {
                cb_hdfkuan.setChecked(false);
                cb_yepay.setChecked(false);
            } else {
                cb_fukuan.setChecked(true);
            }
        } else if (view.getId() == R.id.cb_hdfkuan) { //货到付款
            if (cb_hdfkuan.isChecked()) {
                cb_yepay.setChecked(false);
                cb_fukuan.setChecked(false);
            } else {
                cb_hdfkuan.setChecked(true);
            }
        } else {//零钱支付
            if (cb_yepay.isChecked()) {
                cb_hdfkuan.setChecked(false);
                cb_fukuan.setChecked(false);
            } else {
                cb_yepay.setChecked(true);
            }
        }

    }

    /**
     * 立即配送或选择时间
     */
    @Event(value = R.id.ll_sedashijian, type = View.OnClickListener.class)
    private void onTimeClick(View view) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        final List<DiaItem> diaList = new ArrayList<DiaItem>();
        diaList.clear();
        DiaItem itemnow = new DiaItem();
        itemnow.setDiaName("立即配送");
        diaList.add(itemnow);

        // A half-hour slot in the current hour is offered only before minute 30. Example: at 14:05
        // the list gets 14:35; at 14:40 it starts at 15:00.
        if (minute < 30) {
            DiaItem item0 = new DiaItem();
            item0.setDiaName(hour + ":" + (minute + 30));
            diaList.add(item0);
        }
        // Slots run every half hour up to 24:00, with no 24:30. Example: at 22:50 the options are
        // 23:00, 23:30 and 24:00.
        for (int i = hour + 1; i <= 24; i++) {
            DiaItem item0 = new DiaItem();
            item0.setDiaName(i + ":00");
            diaList.add(item0);
            if (i != 24) {
                DiaItem item1 = new DiaItem();
                item1.setDiaName(i + ":30");
                diaList.add(item1);
            }
        }
        WinDia.showCommenDialog2(mcontext, "选择送达时间", diaList,
                new WinDia.OnListDiaClick() {
                    public void onItemClick(int pos) {
                        // The picked label becomes the time sent as hopeArriveTime, unless it is
                        // the immediate-delivery label.
                        tv_sdsjian.setText(diaList.get(pos).getDiaName());
                        Log.e("onItemClick", "--pos---" + pos);
                    }
                });
    }

    // 提交订单
    @Event(value = R.id.tv_order_submit, type = View.OnClickListener.class)
    private void onOrderSubmitClick(View view) {
        saveCartOrder();
    }

    /**
     * 选择地址
     */
    @Event(value = R.id.rl_address, type = View.OnClickListener.class)
    private void onselectClick(View view) {
        Intent intent = new Intent(mcontext, MyAddressActivity.class);
        intent.putExtra("isselectaddr", true);
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("------------", "onActiviyResultonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the address screen counts as a pick; any other result keeps
        // the current address.
        if (requestCode == 1 && resultCode == 1) {
            addressuid = data.getStringExtra("addressuid");
            tv_select.setText(data.getStringExtra("address"));
        }
    }

}
