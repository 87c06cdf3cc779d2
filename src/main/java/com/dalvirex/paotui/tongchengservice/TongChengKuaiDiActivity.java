/*
 * Lets the user create, edit, pay for or delete one same-city delivery request. Without a "uid"
 * extra the form starts empty, and submitting posts it to saveHomeDelivery as a new request. With
 * a "uid" extra, onCreate reads the "state" extra to choose the buttons and whether fields lock,
 * then getDetail loads the record into the form and into bean. onSubmitClick then picks its action
 * from isover and from the submit button's current label, so the labels set in onCreate must match
 * the strings it checks. lxUid holds the goods type id behind the name shown in et_wplxing, and
 * bean feeds the online payment screen.
 */
package com.dalvirex.paotui.tongchengservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.GoodsTypeListBean;
import com.dalvirex.paotui.bean.TchengServiceResultBean;
import com.dalvirex.paotui.center.order.ChoosPayTypeActivity;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.DateTimePickDialogUtil;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TongChengKuaiDiActivity extends BaseActivity {

    @ViewInject(R.id.et_time)
    private TextView et_time;//时间

    @ViewInject(R.id.et_city)
    private EditText et_city;//城市

    @ViewInject(R.id.et_fhaddr)
    private EditText et_fhaddr;//发货地址
    @ViewInject(R.id.et_fhren)
    private EditText et_fhren;//发货人

    @ViewInject(R.id.et_fhtel)
    private EditText et_fhtel;//发货电话

    @ViewInject(R.id.et_shaddr)
    private EditText et_shaddr;//收货地址

    @ViewInject(R.id.et_shren)
    private EditText et_shren;//收货人

    @ViewInject(R.id.et_shtel)
    private EditText et_shtel;//收货电话

    @ViewInject(R.id.et_wplxing)
    private TextView et_wplxing;//物品类型

    @ViewInject(R.id.et_wpname)
    private EditText et_wpname;//物品名称

    @ViewInject(R.id.et_jge)
    private EditText et_jge;//价值

    @ViewInject(R.id.et_zliang)
    private EditText et_zliang;//重量

    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.submit2)
    private TextView submit2;//支付

    /**
     * Parsed detail response, set only in getDetail's success callback and null until then; online
     * payment reads the order number and type from it.
     */
    TchengServiceResultBean bean;
    /**
     * Start value for the date-time picker; initView replaces it with the current time before any
     * click handler can run.
     */
    private String initStartDateTime = "2015-1-1 12:00";
    /**
     * SimpleDateFormat pattern: four-digit year, month, day, then 24-hour hour and minute.
     */
    String timeFormitStr = "yyyy-MM-dd HH:mm";
    /**
     * Goods type id sent as goodsType on save. et_wplxing shows only the name, so every place that
     * sets that text also sets this id.
     */
    private String lxUid = "";//标记物品类型
    /**
     * Taken from the intent extra. "1", "2" and "3" lock the form; any other value leaves it
     * editable as an update.
     */
    private String state = "";//状态，1待支付
    /**
     * Empty for a new request. When set, it is sent as serviceUid on detail, save, offline pay and
     * delete requests.
     */
    private String uid = "";
    /**
     * True once state is "1", "2" or "3". It sends onSubmitClick to the pay or delete path instead
     * of validation and save.
     */
    private boolean isover = false;//是否不能操作了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengkuaidi_activity);
        setTitleWithBack("同城快递");

        // Runs before getDetail, so the city from preferences is shown at first and later
        // overwritten by the server's city name.
        initView();
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");

            // State "1" shows two pay buttons, with submit as offline and submit2 as online.
            // States "2" and "3" hide both buttons.
            if (state.equals("1")) {
                submit.setText("线下支付");
                submit2.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                isover = true;
            } else if (state.equals("2") || state.equals("3")) {
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                isover = true;
            }

            // Example: state "3" hides submit, then shows it again here labelled 删除, which
            // onSubmitClick routes to the delete confirmation. State "2" keeps both buttons
            // hidden, so the form is read-only.
            if (isover) {
                if (state.equals("3")) {
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                }
                et_time.setEnabled(false);
                et_city.setEnabled(false);
                et_fhaddr.setEnabled(false);
                et_fhren.setEnabled(false);
                et_fhtel.setEnabled(false);
                et_shaddr.setEnabled(false);
                et_shren.setEnabled(false);
                et_shtel.setEnabled(false);
                et_wplxing.setEnabled(false);
                et_wpname.setEnabled(false);
                et_jge.setEnabled(false);
                et_zliang.setEnabled(false);
            } else {
                // An existing record in an unlocked state keeps the save path. The label only
                // changes, and the save sends serviceUid because uid is set.
                submit.setText("修改");
            }

            // The detail request is made for every uid, locked or not, so the fields fill in once
            // the response arrives.
            getDetail();
        }
    }

    private void initView() {
        // Prefills the city from the "city" preference. The user can still edit it on a new
        // request.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));

        // Formats the current time with timeFormitStr, so the picker opens at the present moment
        // rather than the field's initial value.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormitStr);
        String time = sdf.format(new Date());
        initStartDateTime = time;
    }

    private void getDetail() {
        // Posts access_id and serviceUid. On success, Gson parses the body into bean and every
        // form field is filled from bean.getResult().
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("serviceUid", uid);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, paramsMap);

        // The loading indicator is cleared here only in successEnd.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);

                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());

                et_fhaddr.setText(bean.getResult().getAddressFrom());
                et_fhren.setText(bean.getResult().getContactFrom());
                et_fhtel.setText(bean.getResult().getTelephoneFrom());

                et_shaddr.setText(bean.getResult().getAddressTo());
                et_shren.setText(bean.getResult().getContactTo());
                et_shtel.setText(bean.getResult().getTelephoneTo());

                et_wplxing.setText(bean.getResult().getGoodsTypeName());
                // Keeps the type id in step with the displayed type name, so saving unchanged
                // fields sends the stored goodsType.
                lxUid = bean.getResult().getGoodsType();
                et_wpname.setText(bean.getResult().getGoodsName());
                et_jge.setText(bean.getResult().getWorth());
                et_zliang.setText(bean.getResult().getWeight());
            }

        });

    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.et_time, R.id.et_timeimg})
    private void onTimeSubmitClick(View view) {
        // Opens the picker at initStartDateTime, and the picker writes its choice into et_time.
        // Both the text field and its icon trigger it.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(et_time);
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.et_wplxing, R.id.et_wplxingimg})
    private void onTypeSubmitClick(View view) {
        // Fetches the goods types on every click with no parameters, then shows them in a list
        // dialog. If the result is null or empty, no dialog appears.
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getGoodsType", mcontext, paramsMap);

        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                GoodsTypeListBean bean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);

                if (bean.getResult() != null && bean.getResult().size() > 0) {
                    // Built in the same order as the response list, so the dialog's pos indexes
                    // straight into it. Example: pos 2 selects the third type's name and uid.
                    final List<DiaItem> diaList = new ArrayList<>();
                    for (int i = 0; i < bean.getResult().size(); i++) {
                        DiaItem item = new DiaItem();
                        item.setDiaName(bean.getResult().get(i).getName());
                        item.setDiaId(bean.getResult().get(i).getUid());
                        diaList.add(item);
                    }

                    WinDia.showCommenDialog2(mcontext, "选择物品类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {
                            et_wplxing.setText(diaList.get(pos).getDiaName());
                            // The type name and its id are updated together, matching how
                            // getDetail sets them.
                            lxUid = diaList.get(pos).getDiaId();
                            Log.e("onItemClick", "--pos---" + pos);
                        }
                    });

                }
            }

        });

    }

    /**
     * paytype 1 opens ChoosPayTypeActivity with the typed amount. paytype 0 posts the amount to
     * payOffLine. Both close this screen on success.
     */
    private void onpayClick(final int paytype) {//0线下，1在线
        final EditText inputServer = new EditText(mcontext);
        // Clears the default background so the input sits inside the dialog without its own frame.
        inputServer.setBackgroundResource(0);
        // Numeric keyboard that allows a decimal point, for the amount.
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputServer.setFocusable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("请输入金额").setView(inputServer);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputName = inputServer.getText().toString().trim();

                // The keyboard is hidden on both buttons, because the dialog closes and the
                // keyboard would stay open over the activity.
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);

                // Empty input only shows a toast. The dialog still closes, so the user must press
                // the pay button again.
                if (("").equals(inputName)) {
                    WinToast.toast(Utils.context, "输入不能为空！");
                } else {
                    if (paytype == 1) {
                        Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                        // The order number and type come from bean, and the amount is the user's
                        // input, not a server value.
                        intent.putExtra("orderSn", bean.getResult().getOrderSn());
                        intent.putExtra("shopName", bean.getResult().getType());
                        intent.putExtra("orderAmount", inputName);
                        startActivity(intent);
                        finish();
                    } else {
                        // Sends offline payment as a direct RequestParams with body fields and no
                        // loading indicator, then toasts and finishes on success.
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
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0); //强制隐藏键盘
            }
        });

        builder.show();
    }

    @Event(type = View.OnClickListener.class,
            value = R.id.submit2)
    private void onsubmit2Click(View view) {// 在线支付
        // Online pay needs the order number from the detail, so it waits for it.
        if (bean != null) onpayClick(1);

    }

    /**
     * The label "线下支付" is set only for state "1". Any other locked case where submit is visible is
     * state "3" with label 删除, which reaches the delete branch.
     */
    @Event(type = View.OnClickListener.class,
            value = R.id.submit)
    private void onSubmitClick(View view) {

        if (isover) {
            if (submit.getText().toString().equals("线下支付")) {
                onpayClick(0);

            } else {
                // The left button, 删除, confirms deletion. The right button, 取消, does nothing, and
                // the dialog is left to close on its own.
                WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {
                        // Posts access_id and serviceUid to deleteHomeService. On success it
                        // toasts and finishes.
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
                                // Errors go only to the base callback, so onLoadComplete is not
                                // called here.
                                super.onError(ex, isOnCallback);
                            }
                        });
                    }

                    @Override
                    public void onRightClick() {

                    }

                }, false);
            }
        } else {
            // Checks run in on-screen order, and each rejected field stops the chain with its own
            // toast. Example: with city and shipping address both blank, only 请输入城市 is shown.
            if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
                WinToast.toast(mcontext, "请选择时间");
            } else if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入城市");
            } else if (!Utils.isStrCanUse(et_fhaddr.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入发货地址");
            } else if (!Utils.isStrCanUse(et_fhren.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入发货人");
            } else if (!Utils.isStrCanUse(et_fhtel.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入发货电话");
            } else if (!Utils.isStrCanUse(et_shaddr.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入收货地址");
            } else if (!Utils.isStrCanUse(et_shren.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入收货人");
            } else if (!Utils.isStrCanUse(et_shtel.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入收货电话");
            } else if (!Utils.isStrCanUse(et_wplxing.getText().toString().trim())) {
                WinToast.toast(mcontext, "请选择物品类型");
            } else if (!Utils.isStrCanUse(et_wpname.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入物品名称");
            } else if (!Utils.isStrCanUse(et_jge.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入价值");
            } else if (!Utils.isStrCanUse(et_zliang.getText().toString().trim())) {
                WinToast.toast(mcontext, "请输入重量");
            } else {

                //保存
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                // Leaving out serviceUid makes this a new request. Including it targets the record
                // that getDetail loaded.
                if (Utils.isStrCanUse(uid)) {
                    paramsMap.put("serviceUid", uid);
                }
                paramsMap.put("serviceTime", et_time.getText().toString().trim());
                paramsMap.put("cityName", et_city.getText().toString().trim());

                paramsMap.put("addressFrom", et_fhaddr.getText().toString().trim());
                paramsMap.put("telephoneFrom", et_fhtel.getText().toString().trim());
                paramsMap.put("contactFrom", et_fhren.getText().toString().trim());

                paramsMap.put("addressTo", et_shaddr.getText().toString().trim());
                paramsMap.put("telephoneTo", et_shtel.getText().toString().trim());
                paramsMap.put("contactTo", et_shren.getText().toString().trim());

                // Sends the type id, not the name shown in et_wplxing.
                paramsMap.put("goodsType", lxUid);
                paramsMap.put("goodsName", et_wpname.getText().toString().trim());
                paramsMap.put("worth", et_jge.getText().toString().trim());
                paramsMap.put("weight", et_zliang.getText().toString().trim());

                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeDelivery", mcontext, paramsMap);

                onLoading();
                // On success the screen toasts 成功 and finishes without reloading, so the caller
                // sees the saved data only by fetching it again.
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
        }

    }
}
