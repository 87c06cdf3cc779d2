/*
 * Drives a driver-service booking through creating, editing, paying and deleting. Without a "uid"
 * extra the form starts empty and submit posts a new booking. With one, onCreate reads "state" to
 * set the button labels and decide whether fields lock, then getDetail fills the form and stores
 * the response in bean. The submit handlers branch on isover and on the submit label, and online
 * payment reads the order number from bean. lxUid holds the chosen driver type id; the detail
 * response or the type picker sets it, and the save request sends it.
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TongChengDaijiaActivity extends BaseActivity {

	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.submit2)
	private TextView submit2;
	@ViewInject(R.id.et_time)
	private TextView et_time;
	@ViewInject(R.id.et_city)
	private EditText et_city;
	@ViewInject(R.id.et_cfdi)
	private EditText et_cfdi;
	@ViewInject(R.id.et_mddi)
	private EditText et_mddi;
	@ViewInject(R.id.et_lxfshi)
	private EditText et_lxfshi;
	@ViewInject(R.id.et_clxhao)
	private EditText et_clxhao;
	@ViewInject(R.id.tv_dajiatype)
	private TextView tv_dajiatype;

	/**
	 * Read from the intent only when "uid" is present. "1" shows both pay buttons, "2" hides both,
	 * "3" offers delete, and any other value leaves the form editable with the label "修改".
	 */
	private String state="";
	private String uid="";
	/**
	 * True for states "1" to "3". It locks the fields and sends onSubmitClick down the pay or
	 * delete path instead of validation and save.
	 */
	private boolean isover=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongchengdjia_activity);
		setTitleWithBack("同城代驾");
		initView();
		
		if(getIntent().hasExtra("uid")){
			uid=getIntent().getStringExtra("uid");
			state=getIntent().getStringExtra("state");
			if(state.equals("1")){
				submit.setText("线下支付");
				submit2.setText("在线支付");
				submit2.setVisibility(View.VISIBLE);
				isover=true;
			}else if(state.equals("2")||state.equals("3")){
				submit.setVisibility(View.GONE);
				submit2.setVisibility(View.GONE);
				isover=true;
			}
			
			// For state "3" this re-shows the submit button that the branch above hid, so the two
			// blocks must stay in this order.
			if(isover){
				if(state.equals("3")){
				submit.setText("删除");
				submit.setVisibility(View.VISIBLE);
				}
				et_time.setEnabled(false);
				et_city.setEnabled(false);
				tv_dajiatype.setEnabled(false);
				et_cfdi.setEnabled(false);
				et_mddi.setEnabled(false);
				et_clxhao.setEnabled(false);
				et_lxfshi.setEnabled(false);
			}else{
				submit.setText("修改");
			}
		
			// Runs for every uid case, including editable ones, so edit mode opens pre-filled and
			// lxUid gets the stored type id.
			getDetail();
		}
	
	}
	/**
	 * Prefills the city from shared preferences and seeds the time picker with the current time.
	 * With the "yyyy-MM-dd HH:mm" pattern, 9:05 in the morning formats its time part as "09:05".
	 */
	private void initView() {
		et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext,
				"city"));
		// timeFormitStr is a field initializer, so it is already set when onCreate calls this.
		SimpleDateFormat format = new SimpleDateFormat(timeFormitStr);
		String time = format.format(new Date());
		initStartDateTime = time;

	}
	/**
	 * Stays null until the detail response arrives. onsubmit2Click checks it first, and online
	 * payment reads orderSn and type from it.
	 */
	TchengServiceResultBean bean;

	private void getDetail() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("serviceUid", uid);

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/homeService/getHomeServiceDetail", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				bean = Tools.getInstance().getGson()
						.fromJson(result, TchengServiceResultBean.class);
				et_time.setText(bean.getResult().getServiceTime());
				et_city.setText(bean.getResult().getCityName());
				tv_dajiatype.setText(bean.getResult().getDriverTypeName());
				// Copied so that saving an edited booking without reopening the type picker still
				// sends the existing type id.
				lxUid=bean.getResult().getDriverType();
				et_cfdi.setText(bean.getResult().getAddressFrom());
				et_mddi.setText(bean.getResult().getAddressTo());
				et_clxhao.setText(bean.getResult().getCarType());
				et_lxfshi.setText(bean.getResult().getTelephone());
			}
		});
	}

	/**
	 * 支付
	 */
	private void onpayClick(int paytype) {
		// Amount entry for both payment paths. The number and decimal flags make the keyboard
		// offer digits and a point, and the amount is sent as the entered text.
		final EditText inputServer = new EditText(mcontext);
		inputServer.setBackgroundResource(0);
		inputServer.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle("请输入金额").setView(inputServer);
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString().trim();
				InputMethodManager imm = (InputMethodManager) mcontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
				// Only emptiness after trimming is checked. The dialog closes on the button press
				// either way, so an empty entry needs a fresh tap on the pay button.
				if ("".equals(inputName)) {
					WinToast.toast(Utils.context, "输入不能为空！");
				} else {
					// 1 hands the order to ChoosPayTypeActivity, passing the type as "shopName"
					// and the typed amount. Otherwise it posts the amount as an offline payment.
					// Both paths end this screen, the online one at once and the offline one only
					// after success.
					if(paytype==1){
						Intent intent = new Intent(mcontext,
								ChoosPayTypeActivity.class);
						intent.putExtra("orderSn", bean.getResult().getOrderSn());
						intent.putExtra("shopName", bean.getResult().getType());
						intent.putExtra("orderAmount", inputName);
						startActivity(intent);
						finish();
					}else{
						// Builds xutils RequestParams with body parameters directly, rather than a
						// map wrapped in BaseRequestParams as the other requests here do.
						org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
								Utils.BaseUrl+"api/member/homeService/payOffLine");
						params.addBodyParameter("access_id",
								SharePreferenceUtil.getSharedStringData(mcontext,
										"access_id"));
						params.addBodyParameter("serviceUid", uid);
						params.addBodyParameter("totalAmount", inputName);
						
						XHttpUtils.getInstance().doHttpPost(params,
								new BaseRequestCallBack() {
					
							@Override
							public void successEnd(String result) {
								WinToast.toast(Utils.context,"成功");
								finish();
							}
						});
					}
				}

			

			}
		});
		// Cancel only hides the keyboard; nothing is sent.
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final InputMethodManager imm = (InputMethodManager) mcontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
			}
		});
		builder.show();
	}
	String lxUid="";
	@Event(type = View.OnClickListener.class, value = R.id.submit2)
	private void onsubmit2Click(View v) {
		// Online pay needs the order number from the detail, so it waits for it.
		if (bean != null) onpayClick(1);
	}
	/**
	 * Both the time label and its icon open the picker seeded with initStartDateTime, and the
	 * picked value is written into et_time.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.tv_time, R.id.iv_time })
	private void onTimeSubmitClick(View v) {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(et_time);
	}
	/**
	 * Fetches the type list on every tap and sends no access_id. A null or empty result shows no
	 * dialog, though the loading state still ends.
	 */
	@Event(type = View.OnClickListener.class, value = {R.id.iv_dajiatype,R.id.tv_dajiatype})
	private void onTypeSubmitClick(View v) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/homeService/getDriverType", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();

				GoodsTypeListBean bean = Tools.getInstance().getGson()
						.fromJson(result, GoodsTypeListBean.class);
				if (bean.getResult() != null && bean.getResult().size() > 0) {
					final List<DiaItem> diaList = new ArrayList<DiaItem>();
					DiaItem item0;
					for (int i = 0; i < bean.getResult().size(); i++) {
						item0 = new DiaItem();
						item0.setDiaName(bean.getResult().get(i).getName());
						item0.setDiaId(bean.getResult().get(i).getUid());
						diaList.add(item0);
					}

					// pos indexes diaList, which keeps the response order, so the name and the id
					// come from the same entry.
					WinDia.showCommenDialog2(mcontext, "选择代驾类型", diaList, new WinDia.OnListDiaClick() {

						@Override
						public void onItemClick(int pos) {
							tv_dajiatype.setText(diaList.get(pos).getDiaName());
							lxUid=diaList.get(pos).getDiaId();
							Log.e("onItemClick", "--pos---" + pos);
						}
					});
				}
			}
		});
	}
	@Event(type = View.OnClickListener.class, value = R.id.submit)
	private void onSubmitClick(View v) {
		// Read-only orders act by label: "线下支付" (state 1) opens offline payment with paytype 0. In
		// state 3 the label is "删除", which leads to the delete confirmation below.
		if(isover){
			if(submit.getText().toString().equals("线下支付")){
			onpayClick(0);
			}else{
				WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消",
						new WinDia.OnCommonDiaClick() {

							@Override
							public void onleftClick() {
								// Deletes by serviceUid and closes the screen once the server
								// reports success.
								Map<String, Object> paramsMap = new HashMap<String, Object>();
								paramsMap.put("access_id", SharePreferenceUtil
										.getSharedStringData(mcontext, "access_id"));
								paramsMap.put("serviceUid", uid);
								BaseRequestParams params = new BaseRequestParams(
										Utils.BaseUrl + "api/member/homeService/deleteHomeService",
										mcontext, paramsMap);
								onLoading();
								XHttpUtils.getInstance().doHttpPost(params,
										new BaseRequestCallBack() {

											@Override
											public void successEnd(String result) {
												onLoadComplete();
												WinToast.toast(mcontext,"成功");
												finish();
											}

											@Override
											public void onError(Throwable ex,
													boolean isOnCallback) {
												super.onError(ex, isOnCallback);
											}
	
										});
							}

							@Override
							public void onRightClick() {
							}
						}, false);
			}
			
			// Keeps read-only orders out of the validation and save below.
			return;
		}
		// The fields are checked in screen order: type, time, city, from, to, car, phone. The
		// first blank one shows its toast and stops the save. The type check reads the shown name,
		// not lxUid.
		if (!Utils.isStrCanUse(tv_dajiatype.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择代驾类型");
			return;
		}
		if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
			WinToast.toast(mcontext, "请选择时间");
			return;
		}
		if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入当前城市");
			return;
		}
		if (!Utils.isStrCanUse(et_cfdi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入出发地");
			return;
		}
		if (!Utils.isStrCanUse(et_mddi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入目的地");
			return;
		}
		if (!Utils.isStrCanUse(et_clxhao.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入车辆型号");
			return;
		}
		if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入联系方式");
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// serviceUid is added only when uid passes Utils.isStrCanUse. A new booking therefore goes
		// to saveHomeDriver with no id.
		if(Utils.isStrCanUse(uid)){
			paramsMap.put("serviceUid", uid);
		}
		paramsMap.put("serviceTime", et_time.getText().toString().trim());
		paramsMap.put("driverType", lxUid);
		paramsMap.put("cityName", et_city.getText().toString().trim());
		paramsMap.put("addressFrom", et_cfdi.getText().toString().trim());
		paramsMap.put("addressTo", et_mddi.getText().toString().trim());
		paramsMap.put("carType", et_clxhao.getText().toString().trim());
		paramsMap.put("telephone", et_lxfshi.getText().toString().trim());

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/homeService/saveHomeDriver", mcontext, paramsMap);
		onLoading();
		// On success the screen closes, so a caller sees the saved booking only after reloading.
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

	/**
	 * Only a starting value; initView replaces it with the current time before any picker can
	 * open.
	 */
	private String initStartDateTime = "2015-1-1 12:00";
	String timeFormitStr = "yyyy-MM-dd HH:mm";

}
