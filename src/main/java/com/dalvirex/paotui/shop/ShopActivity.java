/*
 * Hosts a shop page with three tabs, each backed by a fragment that is created on first selection
 * and after that only hidden or shown inside one container. The shop id, name and distance arrive
 * as intent extras. The id is kept in a public field that ShopFragment2 reads through its host. A
 * submit button posts a collect request for that shop. On creation, the activity sends the user to
 * LoginActivity when no usable access_id is stored in shared preferences.
 */
package com.dalvirex.paotui.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.OnlyResultStrBean;
import com.dalvirex.paotui.login.LoginActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShopActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.top1)
	RelativeLayout top1;
	@ViewInject(R.id.tv_top1)
	TextView tv_top1;
	@ViewInject(R.id.line1)
	LinearLayout line1;
	@ViewInject(R.id.top2)
	RelativeLayout top2;
	@ViewInject(R.id.tv_top2)
	TextView tv_top2;
	@ViewInject(R.id.line2)
	LinearLayout line2;
	@ViewInject(R.id.top3)
	RelativeLayout top3;
	@ViewInject(R.id.tv_top3)
	TextView tv_top3;
	@ViewInject(R.id.line3)
	LinearLayout line3;
	/**
	 * Read by ShopFragment2 after it casts its host, so it must be filled in onCreate before
	 * switchFragment adds the first fragment.
	 */
	public String shopUid="";
	private String shopName="";
	public String distance = "";
	@ViewInject(R.id.ttv)
	TextView ttv;
	@ViewInject(R.id.cb_scang)
	CheckBox cb_scang;
	private FragmentManager fm;
	ShopFragment1 jf1Fragment;
	ShopFragment2 jf2Fragment;
	ShopFragment3 jf3Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity);
		// getStringExtra returns null for a missing extra, so in that case these lines replace the
		// empty-string defaults with null.
		shopUid = getIntent().getStringExtra("shopUid");
		shopName = getIntent().getStringExtra("shopName");
		distance = getIntent().getStringExtra("distance");
		ttv.setText(shopName);
		setTitleWithBack(shopName);
		fm = getSupportFragmentManager();
		top1.setOnClickListener(this);
		top2.setOnClickListener(this);
		top3.setOnClickListener(this);
		// Tab one is shown at start; the tab label colors and underlines are changed only in
		// onClick, not here.
		switchFragment(1);

		 // Without a usable stored access_id the screen is closed and LoginActivity is started
		 // with CLEAR_TOP. finish() does not end this method, so the first-tab transaction above
		 // has still been committed.
		 if (!Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(ShopActivity.this, "access_id"))) {
	            finish();
	            Intent intent = new Intent();
	            intent.setClass(ShopActivity.this, LoginActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	        }

	}

	@Event(R.id.submit)
	private void onCollectClick(View view) {
		
		// The checkbox only picks which log line is written; the request built below is the same
		// in both branches.
		if(cb_scang.isChecked()){
			LLog.v("dsaaaaaaaaaaaaaa");
			
		}else{
			LLog.v("dsaaafffffffffffffffffaaaaa");
		}
		
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(this, "access_id"));
		paramsMap.put("shopUid", shopUid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/collect/collectShop", this, paramsMap);
		// The server's message is toasted as it comes back, whatever outcome it reports; no other
		// field of the result is used.
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				OnlyResultStrBean bean = Tools.getInstance().getGson()
						.fromJson(result, OnlyResultStrBean.class);

				WinToast.toast(Utils.context, bean.getMsg());

			}

		});

	}

	/**
	 * Hides every tab fragment that exists, then shows the chosen one or creates and adds it the
	 * first time. This leaves at most one of the three visible after commit. An index other than 1
	 * to 3 just hides them all.
	 */
	public void switchFragment(int i) {
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (i) {
		case 1:
			if (jf1Fragment != null) {
				ft.show(jf1Fragment);
			} else {
				jf1Fragment = new ShopFragment1();
				ft.add(R.id.fragment_contiainer, jf1Fragment);
			}

			break;

		case 2:
			if (jf2Fragment != null) {
				ft.show(jf2Fragment);
			} else {
				jf2Fragment = new ShopFragment2();
				ft.add(R.id.fragment_contiainer, jf2Fragment);
			}
			break;

		case 3:
			if (jf3Fragment != null) {
				ft.show(jf3Fragment);
			} else {
				jf3Fragment = new ShopFragment3();
				ft.add(R.id.fragment_contiainer, jf3Fragment);
			}
			break;
		}
		// commit() schedules the transaction on the main thread rather than running it at once.
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (jf1Fragment != null)
			ft.hide(jf1Fragment);
		if (jf2Fragment != null)
			ft.hide(jf2Fragment);
		if (jf3Fragment != null)
			ft.hide(jf3Fragment);
	}

	/**
	 * The tapped tab gets label color #FFB81F and a visible underline, the other two get #3F3F3F
	 * with hidden underlines, and then the matching fragment is switched in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1:
			tv_top1.setTextColor(Color.parseColor("#FFB81F"));
			tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			switchFragment(1);
			break;
		case R.id.top2:
			tv_top2.setTextColor(Color.parseColor("#FFB81F"));
			tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			switchFragment(2);
			break;
		case R.id.top3:
			tv_top3.setTextColor(Color.parseColor("#FFB81F"));
			tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
			line3.setVisibility(View.VISIBLE);
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);

			switchFragment(3);
			break;
		}
	}

}
