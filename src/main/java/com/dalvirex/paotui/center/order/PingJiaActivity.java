/*
 * Submits a review of one order: two star ratings, required text and up to two photos. onCreate
 * reads orderSn from the intent, sets the photo limit and then builds the inherited photo grid. On
 * submit the text is checked, a multipart POST is built with each non-empty photo path attached as
 * a file, and the screen closes only after the server reports success.
 */
package com.dalvirex.paotui.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.UpphotobaseActivity;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PingJiaActivity extends UpphotobaseActivity{

	@ViewInject(R.id.rb_spin)
	public RatingBar rb_spin;
	
	@ViewInject(R.id.rb_service)
	public RatingBar rb_service;
	
	@ViewInject(R.id.et_pjia)
	public EditText et_pjia;
	
	private String orderSn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_activity);
		setTitleWithBack("评价");
		orderSn=getIntent().getStringExtra("orderSn");
		// The limit is set before InitPhotoGridview is called.
		setLimitPhotoNum(2);//设置限制图片的数量
		super.InitPhotoGridview();
	}
	@Event(value = R.id.tv_submit, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		// The text is trimmed here and again when sent as content, so the check covers the exact
		// value that is posted.
		if(!Utils.isStrCanUse(et_pjia.getText().toString().trim())){
			WinToast.toast(mcontext, "请输入评价内容");
			return;
		}
		
		RequestParams params = new RequestParams(Utils.BaseUrl+"api/member/comment/saveFoodComment");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// The (int) cast drops any fraction, so a 3.5-star rating is sent as "3".
		params.addBodyParameter("serviceStar", "" + (int) rb_service.getRating());
		params.addBodyParameter("foodStar", "" + (int) rb_spin.getRating());
		params.addBodyParameter("content", et_pjia.getText().toString().trim());
		params.addBodyParameter("orderSn", orderSn);
		// Empty entries in mphotoList are skipped; every other path is added under the same
		// imagefiles key, so the photos go up as repeated parts.
		for(int i=0;i<mphotoList.size();i++){
			if(!mphotoList.get(i).equals("")){
				params.addBodyParameter("imagefiles", new File(mphotoList.get(i)));
			}
		}
		
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				// finish runs only on success; after an error the screen stays open with its input
				// intact, so the user can submit again.
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});	
		
	
		
	}
	
}
