/*
 * Shows a home-screen list of recent service entries and four tiles that each open a different
 * activity. On every resume it posts the stored access_id to the home-service endpoint and parses
 * the JSON reply into Frame2ListBean. It then fills lt_ptuilist with one inflated frame2_item row
 * per entry. Phone numbers longer than seven characters are partly masked before display. The host
 * must be MainActivity, because onAttach casts to it and the tile handlers use it as the Intent
 * context.
 */
package com.dalvirex.paotui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.bean.Frame2ListBean;
import com.dalvirex.paotui.tongchengservice.TongChengDaigouActivity;
import com.dalvirex.paotui.tongchengservice.TongChengDaijiaActivity;
import com.dalvirex.paotui.tongchengservice.TongChengFuwuActivity;
import com.dalvirex.paotui.tongchengservice.TongChengKuaiDiActivity;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment2)
public class Fragment2 extends BaseFragment  {
	private MainActivity mainActivity;
	/**
	 * Container for the generated rows; it is emptied only right before a usable result list is
	 * laid out again.
	 */
	@ViewInject(R.id.lt_ptuilist)
	private LinearLayout lt_ptuilist;
	private View view;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        this.view = view;
	}
	
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MainActivity.
		this.mainActivity = (MainActivity)activity;
	}



	@Event(value = {R.id.lt_1},type = View.OnClickListener.class)
	private void onKuaiDiClick(View view) {
        Intent it =new Intent(mainActivity,TongChengKuaiDiActivity.class);
		startActivity(it);
	}
	
	@Event(value = {R.id.lt_2},type = View.OnClickListener.class)
	private void onDaigouClick(View view) {
        Intent it =new Intent(mainActivity,TongChengDaigouActivity.class);
		startActivity(it);
	}
	
	@Event(value = {R.id.lt_3},type = View.OnClickListener.class)
	private void onDaijiaClick(View view) {
        Intent it =new Intent(mainActivity,TongChengDaijiaActivity.class);
		startActivity(it);
	}
	
	
	@Event(value = {R.id.lt_4},type = View.OnClickListener.class)
	private void onFuwuClick(View view) {
        Intent it =new Intent(mainActivity,TongChengFuwuActivity.class);
		startActivity(it);
	}
	 

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any of the opened activities reloads the list
		// from the server.
		getHomeServiceList();
	}
	
	private void getHomeServiceList(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The token is read from shared preferences on each call rather than cached in the
		// fragment.
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+ "api/member/homeService/getHomeServiceList", mcontext, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				LLog.v("--------------------------------===================================================================");
				Frame2ListBean bean = Tools.getInstance().getGson().fromJson(result, Frame2ListBean.class);
				// When the result list is not usable, removeAllViews is skipped, so rows from the
				// previous load stay on screen.
				if(Utils.isListCanUse(bean.getResult())){
					lt_ptuilist.removeAllViews();
					for (int i = 0; i < bean.getResult().size(); i++) {
						// Inflated with a null parent and then added with addView, so each entry
						// gets its own row view.
						LinearLayout prdview=(LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.frame2_item, null);
						TextView tv_tel=(TextView)prdview.findViewById(R.id.tv_tel);
						TextView tv_type=(TextView)prdview.findViewById(R.id.tv_type);
						TextView tv_time=(TextView)prdview.findViewById(R.id.tv_time);
						if(Utils.isStrCanUse(bean.getResult().get(i).getTelephone())){
							// Only values longer than seven characters are masked, which keeps
							// substring(7) in range; for example "13812345678" becomes
							// "138****5678", and "12345678" becomes "123****8".
							if(bean.getResult().get(i).getTelephone().length()>7){
								// mask the middle digits of the phone number
								String telephone=bean.getResult().get(i).getTelephone();
								String masked=telephone.substring(0,3)+"****"+telephone.substring(7);
								tv_tel.setText(masked);
							}else{
								// Seven characters or fewer are shown unchanged; if the telephone
								// is not usable at all, tv_tel keeps the text from the layout.
								tv_tel.setText(bean.getResult().get(i).getTelephone());
							}
						}
						tv_type.setText(bean.getResult().get(i).getType());
						// The add time is shown after a fixed label prefix.
						tv_time.setText("发布时间："+bean.getResult().get(i).getAddTime());
						lt_ptuilist.addView(prdview);
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
}
