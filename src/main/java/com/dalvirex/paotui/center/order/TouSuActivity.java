/*
 * Lets the user file a complaint about one order, named by the orderSn extra. The contact field is
 * prefilled with the stored phone number. Submit requires both fields to be non-empty after
 * trimming, then posts them with the access id and order number and closes the screen on success.
 */
package com.dalvirex.paotui.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 投诉
 *
 */
public class TouSuActivity extends BaseActivity {

	@ViewInject(R.id.et_yjian)
	public EditText et_yjian; //建议
	@ViewInject(R.id.et_lianxi)
	public EditText et_lianxi; //联系电话
	private String orderSn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousu_activity);
		setTitleWithBack("投诉");
		orderSn=getIntent().getStringExtra("orderSn");

		// Prefills the phone only when a usable stored value exists; otherwise the field stays
		// empty for the user to fill.
		if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext,
				"phone"))) {
			et_lianxi.setText(SharePreferenceUtil.getSharedStringData(mcontext,
					"phone"));
		}
	}

	@Event(value = R.id.btn_submit, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		// Checks the complaint text before the contact, so only the first empty field is reported.
		if (!Utils.isStrCanUse(et_yjian.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入您的建议");
		} else if (!Utils.isStrCanUse(et_lianxi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入您的联系方式");
		} else {
			RequestParams params=new RequestParams(Utils.BaseUrl+ "api/member/order/saveComplain");
			params.addBodyParameter("access_id", SharePreferenceUtil
					.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("telephone",et_lianxi.getText().toString().trim());
			params.addBodyParameter("content",et_yjian.getText().toString().trim());
			params.addBodyParameter("orderSn",orderSn);

			onLoading();
			XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack() {
				@Override
				public void successEnd(String result) {
					onLoadComplete();
					WinToast.toast(mcontext, "投诉成功");
					// Closes the screen only on success; the loading state is closed first.
					finish();
				}
			});
		}
	}

}
