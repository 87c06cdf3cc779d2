/*
 * Shows a form to create, edit, pay for or delete a local service request. With no "uid" extra the
 * form is blank and submit saves a new request. With a "uid", the "state" extra decides which
 * buttons show and whether the fields are locked, and getDetail loads the saved request into the
 * form. The service type is picked from a list fetched from the server: the label shows its name
 * while lxUid holds its id for saving. Paying asks for an amount in a dialog, then either opens
 * ChoosPayTypeActivity (online) or posts an offline payment; saving, deleting and offline payment
 * each close the screen on success.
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

import com.google.gson.Gson;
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

/**
 * 同城服务
 *
 */
public class TongChengFuwuActivity extends BaseActivity {

    @ViewInject(R.id.submit2)
    private TextView submit2 ;

    @ViewInject(R.id.et_fwaddr)
    private EditText et_fwaddr ;
    @ViewInject(R.id.et_fwnrong)
    private EditText et_fwnrong ;
    @ViewInject(R.id.et_fwyqiu)
    private EditText et_fwyqiu ;
    @ViewInject(R.id.et_city)
    private EditText et_city ;

    @ViewInject(R.id.et_lxfshi)
    private EditText et_lxfshi ;

    @ViewInject(R.id.submit)
    private TextView submit ;
    /**
     * Replaced by the current time in initView; it seeds the date-time picker, so the picker opens
     * at the current time rather than this fixed value.
     */
    private String initStartDateTime = "2015-1-1 12:00";
    @ViewInject(R.id.et_time)
    private TextView et_time ;
    /**
     * Pattern for initStartDateTime; for example 9:05 in the evening formats as "21:05" in the
     * HH:mm part.
     */
    String timeFormitStr = "yyyy-MM-dd HH:mm" ;
    @ViewInject(R.id.tv_sertype)
    private TextView tv_sertype;
    /**
     * Id of the chosen service type, sent as serviceType on save. It is set from the loaded detail
     * or from the type picker, while tv_sertype only shows the name; it stays empty until one of
     * those sets it.
     */
    private String lxUid = "" ;
    
    /**
     * Status from the intent: "1" allows payment, "2" and "3" lock the form, and "3" also allows
     * delete; any other value leaves the request editable.
     */
    private String state = "" ;
    
    /**
     * Id of the saved request; while it is empty, save omits serviceUid.
     */
    private String uid = "" ;
    /**
     * True once state locks the form; onSubmitClick then treats submit as pay or delete instead of
     * save.
     */
    private boolean isover = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengfuwu_activity);
        setTitleWithBack("同城服务");
        initView();
        // Only an existing request arrives with a uid; without one the screen stays a blank create
        // form and no detail is fetched.
        if(getIntent().hasExtra("uid")){
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            // state is read whenever uid is present and is compared with equals, so callers pass
            // both extras together.
            if(state.equals("1")){
                submit.setText("线下支付");
                // Both buttons take a pay role here: submit becomes offline pay, and submit2,
                // otherwise not shown, becomes online pay.
                submit2.setText("在线支付"); submit2.setVisibility(View.VISIBLE);
                isover = true ;
            }else if(state.equals("2")||state.equals("3")){
                submit.setVisibility(View.GONE); submit2.setVisibility(View.GONE);
                isover = true ;
            }
            if(isover){
                // State "3" brings back submit after it was hidden above, now labelled for delete;
                // onSubmitClick sends it to the delete dialog because its text is not the
                // offline-pay label.
                if(state.equals("3")){
                    submit.setText("删除"); submit.setVisibility(View.VISIBLE);
                }
                // Disabling the inputs also stops clicks on et_time and tv_sertype, so the time
                // and type pickers bound to them don't open while the form is locked.
                et_time.setEnabled(false);
                et_city.setEnabled(false); tv_sertype.setEnabled(false);
                et_fwaddr.setEnabled(false);
                et_fwnrong.setEnabled(false);
                et_fwyqiu.setEnabled(false);
                et_lxfshi.setEnabled(false);
                
            }else {
                // An editable existing request: submit saves changes, and because uid is set the
                // save carries serviceUid.
                submit.setText("修改");
            }
            // Fetched in every uid case, locked or not, so the form shows the stored values.
            getDetail();
        }
    }

    private void initView() {
        // Prefills the city from the value stored under "city"; a loaded detail later overwrites
        // it.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext,"city"));
        SimpleDateFormat format=new SimpleDateFormat(timeFormitStr);
        String time=format.format(new Date());
        initStartDateTime = time ;
    }

    /**
     * paytype 1 means online and any other value means offline; the amount is typed by the user,
     * not taken from the detail.
     */
    private void onpayClick(final int paytype){
        final EditText inputServer = new EditText(mcontext);
        inputServer.setBackgroundResource(0);
        // Numeric keyboard with a decimal point, so an amount such as 12.5 can be typed.
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("请输入金额").setView(inputServer);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputName = inputServer.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) mcontext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before acting, because the dialog closes after this click.
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
                // An empty amount only shows a toast; the dialog still closes, so the user must
                // tap pay again.
                if ("".equals(inputName)) {
                    WinToast.toast(Utils.context, "输入不能为空！");
                } else {
                    //确定按钮事件
                    if(paytype == 1){//在线支付
                        Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                        // This uses bean from getDetail; the pay button opens this dialog only
                        // once it has arrived.
                        intent.putExtra("orderSn",bean.getResult().getOrderSn());
                        intent.putExtra("shopName", bean.getResult().getType());
                        intent.putExtra("orderAmount",inputName );
                        startActivity(intent);
                        // Closes this screen; payment continues in ChoosPayTypeActivity with the
                        // order number, type and typed amount.
                        finish();
                    }else{//线下支付
                        // Offline payment posts the typed amount against this request's
                        // serviceUid; on success the screen closes.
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
                //取消按钮事件
                InputMethodManager imm = (InputMethodManager) mcontext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
            }
        });
        builder.show();
    }
    @Event(value = R.id.submit2,type = View.OnClickListener.class)
    private void onsubmit2Click(View v){
        // Online pay needs the order number from the detail, so it waits for it.
        if (bean != null) onpayClick(1);
    }
    /**
     * Detail response. It is null until getDetail succeeds, and onsubmit2Click checks that before
     * offering online pay.
     */
    TchengServiceResultBean bean ;
    private void getDetail() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("serviceUid", uid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail",mcontext,paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                Gson gson = Tools.getInstance().getGson();
                 // Kept in the field rather than a local variable, so the online-pay path can read
                 // the order number and type later.
                 bean = gson.fromJson(result,TchengServiceResultBean.class);
                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());
                tv_sertype.setText(bean.getResult().getServiceTypeName()) ;
                // Keeps the type id alongside the displayed name, so saving an edit without
                // picking the type again still sends the right type.
                lxUid = bean.getResult().getServiceType();
                et_fwaddr.setText(bean.getResult().getAddress());
                et_fwnrong.setText(bean.getResult().getContent());
                et_fwyqiu.setText(bean.getResult().getDemand());
                et_lxfshi.setText(bean.getResult().getTelephone());
            }
        });
    }

    @Event(value = {R.id.tv_timesubmit,R.id.et_time},type = View.OnClickListener.class)
    private void onTimeSubmitClick(View v){
        // The picker starts from the time captured in initView and writes its choice into et_time.
        DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this,initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(et_time);
    }

    @Event(value = {R.id.tv_mosth,R.id.tv_sertype},type =View.OnClickListener.class)
    private void onTypeSubmitClick(View v){
        // Types are fetched again on every click. A null or empty result ends the loading state
        // but shows no dialog.
        final Map<String, Object> paramsMap = new HashMap<>();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getServiceType",mcontext,paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                Gson gson = Tools.getInstance().getGson();
                GoodsTypeListBean bean = gson.fromJson(result, GoodsTypeListBean.class);
                if(bean.getResult() != null && bean.getResult().size()>0){
                    final List<DiaItem> diaList = new ArrayList<DiaItem>();
                    for(int i =0 ; i < bean.getResult().size(); i++){
                        DiaItem item0 = new DiaItem();
                        item0.setDiaName(bean.getResult().get(i).getName());
                        item0.setDiaId(bean.getResult().get(i).getUid());
                        diaList.add(item0);
                    }
                    // Dialog positions match diaList indexes, so pos selects both the name and the
                    // id.
                    WinDia.showCommenDialog2(mcontext, "选择服务类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {
                            tv_sertype.setText(diaList.get(pos).getDiaName());
                            lxUid = diaList.get(pos).getDiaId();
                            Log.e("onItemClick","--pos---"+pos);
                        }
                    });
                }
            }
        });


    }

    @Event(value = R.id.submit,type = View.OnClickListener.class)
    private void onSubmitClick(View v){
        // In locked states submit is reused, and its label, set in onCreate, tells offline pay
        // apart from delete.
        if(isover){
            if(submit.getText().toString().equals("线下支付")){
                onpayClick(0);
            }else{
                WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {
                        // The delete request is sent only from this callback; the other callback
                        // is empty.
                        final Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
                        paramsMap.put("serviceUid",uid);
                        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService",mcontext,paramsMap);
                        onLoading();
                        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                onLoadComplete();
                                WinToast.toast(mcontext,"成功");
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
                },false);
            }
            
        }else{
            // Checks run in form order and stop at the first field Utils.isStrCanUse rejects, so
            // each tap shows at most one toast.
            if(!Utils.isStrCanUse(tv_sertype.getText().toString().trim())){
                WinToast.toast(mcontext,"请选择服务类型");
            }else if(!Utils.isStrCanUse(et_time.getText().toString().trim())){
                WinToast.toast(mcontext,"请选择时间");
            }else if(!Utils.isStrCanUse(et_city.getText().toString().trim())){
                WinToast.toast(mcontext,"请输入当前城市");
            }else if(!Utils.isStrCanUse(et_fwaddr.getText().toString().trim())){
                WinToast.toast(mcontext,"请输入服务地址");
            }else if(!Utils.isStrCanUse(et_fwnrong.getText().toString().trim())){
                WinToast.toast(mcontext,"请输入服务内容");
            }else if(!Utils.isStrCanUse(et_fwyqiu.getText().toString().trim())){
                WinToast.toast(mcontext,"请输入服务要求");
            }else if(!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())){
                WinToast.toast(mcontext,"请输入联系方式");
            }else{
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
                // serviceUid is added only for an existing request; a new request is sent without
                // it.
                if(Utils.isStrCanUse(uid)){
                    paramsMap.put("serviceUid",uid);
                }
                paramsMap.put("serviceTime" ,et_time.getText().toString().trim());
                // lxUid, not the label text, is sent as the type.
                paramsMap.put("serviceType", lxUid);
                paramsMap.put("cityName", et_city.getText().toString().trim());
                paramsMap.put("address", et_fwaddr.getText().toString().trim());
                paramsMap.put("content", et_fwnrong.getText().toString().trim());
                paramsMap.put("demand", et_fwyqiu.getText().toString().trim());
                paramsMap.put("telephone", et_lxfshi.getText().toString().trim());
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeService",mcontext,paramsMap);
                onLoading();
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        WinToast.toast(mcontext,"成功");
                        // Closes the screen once the save succeeds; on error the form stays open
                        // with its input.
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
