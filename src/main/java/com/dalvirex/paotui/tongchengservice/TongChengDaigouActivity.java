/*
 * Provides a form for a same-city purchase errand that creates, edits, pays for or deletes an
 * order. Opened without a "uid" extra, it is a blank form with the stored city filled in, and
 * submit saves a new order. With a uid, the "state" extra picks the buttons. State "1" offers
 * offline and online payment, "2" hides both buttons, and "3" offers delete; all three lock the
 * fields. Any other state keeps the form editable, labelled as modify. The detail request then
 * fills the fields and stores bean. onSubmitClick decides what to do from isover and the submit
 * button's current label. onpayClick asks for an amount and either opens the payment chooser or
 * posts an offline payment.
 */
package com.dalvirex.paotui.tongchengservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.TchengServiceResultBean;
import com.dalvirex.paotui.center.order.ChoosPayTypeActivity;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 同城代购
 */
public class TongChengDaigouActivity extends BaseActivity {

    @ViewInject(R.id.et_spname)
    private EditText et_spname;
    @ViewInject(R.id.et_ysfyong)
    private EditText et_ysfyong;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_gmdzhi)
    private EditText et_gmdzhi;
    @ViewInject(R.id.et_shdzhi)
    private EditText et_shdzhi;
    @ViewInject(R.id.et_gmyqiu)
    private EditText et_gmyqiu;
    @ViewInject(R.id.et_lxfshi)
    private EditText et_lxfshi;
    @ViewInject(R.id.submit)
    private TextView submit;//提交按钮
    @ViewInject(R.id.submit2)
    private TextView submit2;//在线支付，提交2

    /**
     * Filled by getDetail and used for the order number in online payment; it stays null for new
     * orders and until the detail response arrives.
     */
    TchengServiceResultBean bean;

    private String state="";//订单状态
    private String uid="";
    /**
     * True once the order can no longer be edited (states "1", "2" and "3"); it turns submit from
     * a save action into pay or delete.
     */
    private boolean isover=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengdgou_activity);
        setTitleWithBack("同城代购");
        // Runs before the extras are read, so a later detail response overwrites the prefilled
        // city with the order's own city.
        initView();
        if (getIntent().hasExtra("uid")){
            uid=getIntent().getStringExtra("uid");
            state=getIntent().getStringExtra("state");
            // Cases are chosen by string. For "3", the else-if hides both buttons, and the isover
            // block below shows submit again as delete.
            if (state.equals("1")){
                submit.setText("线下支付");
                submit2.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                isover=true;
            }else if (state.equals("2") || state.equals("3")){
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                isover=true;
            }
            if (isover){
                if (state.equals("3")){
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                }
                // Locks all seven inputs for states "1" to "3", so the order can only be paid or
                // deleted.
                et_spname.setEnabled(false);
                et_city.setEnabled(false);
                et_ysfyong.setEnabled(false);
                et_gmdzhi.setEnabled(false);
                et_shdzhi.setEnabled(false);
                et_gmyqiu.setEnabled(false);
                et_lxfshi.setEnabled(false);

            }else{
                // Any other state, for example "0", keeps the fields editable; submit then saves
                // again with this uid as serviceUid.
                submit.setText("修改");
            }
            // Runs for every order that has a uid, including editable ones, so the saved values
            // replace the form contents.
            getDetail();
        }

    }


    /**
     * A paytype of 1 means online payment through ChoosPayTypeActivity; any other value posts an
     * offline payment for this uid.
     */
    private void onpayClick(final int paytype) {
        final EditText inputServer = new EditText(mcontext);
        inputServer.setBackgroundResource(0);
        // Accepts only numbers with an optional decimal point, such as "12.5".
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("请输入金额").setView(inputServer);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputName = inputServer.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both dialog buttons hide the soft keyboard because the input view is created
                // here and owned by the dialog.
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
                // Only blank input is rejected; the amount is passed on as typed, without range or
                // format checks.
                if ("".equals(inputName)) {
                    WinToast.toast(Utils.context, "输入不能为空！");
                } else {
                    if (paytype==1){
                        Intent intent = new Intent(mcontext,
                                ChoosPayTypeActivity.class);
                        intent.putExtra("orderSn", bean.getResult().getOrderSn());
                        // The order's type is passed under the "shopName" key, together with the
                        // entered amount.
                        intent.putExtra("shopName", bean.getResult().getType());
                        intent.putExtra("orderAmount", inputName);
                        startActivity(intent);
                        // Closes this form once the payment screen is started.
                        finish();
                    }else{
                        // Uses plain RequestParams with body parameters, unlike the
                        // BaseRequestParams map used by the other requests here.
                        RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
                        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        params.addBodyParameter("serviceUid", uid);
                        params.addBodyParameter("totalAmount", inputName);
                        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                WinToast.toast(Utils.context, "成功");
                                finish();
                            }
                        });
                    }
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
            }
        });
        builder.show();
    }

    @Event(value = R.id.submit2, type = View.OnClickListener.class)
    private void onsubmit2Click(View view) {
        // Online pay needs the order number from the detail, so it waits for it.
        if (bean != null) onpayClick(1);

    }

    /**
     * Loads the order by uid and writes each field of the result into the matching input; the
     * loading indicator is cleared only on success.
     */
    private void getDetail() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("serviceUid", uid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
                et_spname.setText(bean.getResult().getGoodsName());
                et_city.setText(bean.getResult().getCityName());
                et_ysfyong.setText(bean.getResult().getBudget());
                et_gmdzhi.setText(bean.getResult().getBuyAddress());
                et_shdzhi.setText(bean.getResult().getAddressTo());
                et_gmyqiu.setText(bean.getResult().getDemand());
                et_lxfshi.setText(bean.getResult().getTelephone());
            }
        });
    }

    private void initView() {
        // Prefills the city from the stored "city" preference; an order's detail later overrides
        // it.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
    }

    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void onSubmitClick(View view) {
        // Submit is hidden in state "2", so here it shows either the offline-pay label (state "1")
        // or delete (state "3").
        if (isover){
            // Dispatch depends on the label text, so it must stay equal to the string set in
            // onCreate; any other label falls through to delete.
            if (submit.getText().toString().equals("线下支付")) {
                onpayClick(0);
            } else {
                // The left button is labelled delete, so onleftClick performs the deletion, and
                // the right cancel button does nothing.
                WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        paramsMap.put("serviceUid", uid);
                        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, paramsMap);
                        onLoading();
                        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                onLoadComplete();
                                WinToast.toast(mcontext, "成功");
                                finish();

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                            }
                        });
                    }

                    @Override
                    public void onRightClick() {

                    }
                }, false);
            }
            return;
        }


        // Fields are checked in form order, and the first one that Utils.isStrCanUse rejects shows
        // its toast and stops the submit.
        if (!Utils.isStrCanUse(et_spname.getText().toString().trim())) {
            WinToast.toast(mcontext, "请商品名称");
            return;
        }
        if (!Utils.isStrCanUse(et_ysfyong.getText().toString().trim())) {
            WinToast.toast(mcontext, "请预算费用");
            return;
        }
        if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入当前城市");
            return;
        }
        if (!Utils.isStrCanUse(et_gmdzhi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入购买地址");
            return;
        }
        if (!Utils.isStrCanUse(et_shdzhi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入收货地址");
            return;
        }
        if (!Utils.isStrCanUse(et_gmyqiu.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入购买要求");
            return;
        }
        if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入联系方式");
            return;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // New orders have an empty uid and send no serviceUid; edits include it, so the same
        // endpoint serves both create and update.
        if (Utils.isStrCanUse(uid)) {
            paramsMap.put("serviceUid", uid);
        }
        paramsMap.put("goodsName", et_spname.getText().toString().trim());
        paramsMap.put("cityName", et_city.getText().toString().trim());
        paramsMap.put("budget", et_ysfyong.getText().toString().trim());
        paramsMap.put("buyAddress", et_gmdzhi.getText().toString().trim());
        paramsMap.put("addressTo", et_shdzhi.getText().toString().trim());
        paramsMap.put("telephone", et_lxfshi.getText().toString().trim());
        paramsMap.put("demand", et_gmyqiu.getText().toString().trim());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeBuy", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");
                // Closes the form after a successful save; on error the base callback's handling
                // runs, and the form stays open.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
