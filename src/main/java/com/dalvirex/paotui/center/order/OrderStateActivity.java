/*
 * Shows the status history of one order as a vertical timeline and sets the bottom action buttons
 * from the order state code passed in the launching intent. The history is reloaded through
 * getOrdersLog on every onResume and on each pull-down. getOrdersLog posts the stored access_id
 * and the order number, parses the JSON reply into OderstateListBean and replaces the shared
 * dataList. MAdapter then draws each entry straight from dataList, hiding the connector segments
 * at the ends and picking an icon by the entry's userType.
 */
package com.dalvirex.paotui.center.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.OderstateListBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own pull-to-refresh listener, so both pull callbacks arrive on this activity.
 */
public class OrderStateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	
	private View view;
	
	private int currIndex = 1;
	
	private MAdapter adapter;
	
	/**
	 * Shared between the network callback, which refills it, and MAdapter, which reads it on every
	 * getView and getCount call.
	 */
	private List<OderstateListBean.StateResult> dataList=new ArrayList<OderstateListBean.StateResult>();

	private int orderType;

	/**
	 * Replaced in onCreate by the "odersn" intent extra before the first request is sent from
	 * onResume.
	 */
	private String odersn="";
	
	private String oderstate="0";
	@ViewInject(R.id.tv_bottom1)
	private TextView tv_bottom1;
	
	@ViewInject(R.id.tv_bottom2)
	private TextView tv_bottom2;
	
	@ViewInject(R.id.tv_bottom3)
	private TextView tv_bottom3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstate_activity);
		setTitleWithBack("订单状态");

		 adapter=new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		
		// Only PULL_FROM_START is enabled, so onPullDownToRefresh is the only refresh callback
		// that fires.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		
		odersn=getIntent().getStringExtra("odersn");
		// States 0, 1, 2, 4, 5 and 6 hide tv_bottom3 and relabel two buttons, while state 3 shows
		// all three; any other code leaves the buttons exactly as the layout defines them.
		oderstate=getIntent().getStringExtra("oderstate");
		// bottom buttons depend on the order state
		if(oderstate.equals("0")){
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			
			tv_bottom1.setText("取消订单");
			tv_bottom2.setText("立即支付");
		}else if(oderstate.equals("1")){
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			
			
			tv_bottom1.setText("取消订单");
			tv_bottom2.setText("催单");
			
		}else if(oderstate.equals("2")||oderstate.equals("4")){
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("确认送达");
			
		}else if(oderstate.equals("3")){
			// This is the only branch that keeps tv_bottom3 visible and styles it like tv_bottom2.
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom3.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom3.setTextColor(Color.parseColor("#FFB81F"));
			
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("投诉");
			tv_bottom3.setText("查看退款");
			
		}else if(oderstate.equals("5")){
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			
			
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("去评价");
		}else if(oderstate.equals("6")){
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("投诉");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first display and again each time the screen returns to the
		// foreground, so the timeline is refetched whenever it becomes visible.
		getOrdersLog();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down runs the same full reload as onResume; there is no paging, so the whole log
		// replaces the list.
		getOrdersLog();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	
		
	}

	/**
	 * Sends access_id and orderSn to getOrdersLog; the reply's result list becomes the whole
	 * timeline.
	 */
	private void getOrdersLog() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("orderSn", odersn);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/order/getOrdersLog", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// Ends the pull indicator on success; onError does the same, so the list never
				// stays stuck in the refreshing state.
				listView.onRefreshComplete();
				OderstateListBean bean = Tools.getInstance().getGson()
						.fromJson(result, OderstateListBean.class);
				// Clearing before addAll makes a reload replace the list rather than append to it:
				// 3 entries followed by a reply of 4 leaves 4, not 7.
				dataList.clear();
				dataList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				listView.onRefreshComplete();
			}

		});
	}
	/**
	* 设置默认
	*/
	private void setMoren(int pos){
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("access_id",
					SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			paramsMap.put("addressUid", dataList.get(pos).getUid());
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
					+ "api/member/address/setDefault", mcontext, paramsMap);
			onLoading();
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

				@Override
				public void successEnd(String result) {
					onLoadComplete();
					getOrdersLog();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

			});
	}
	/**
	 * 删除地址
	 */
	private void setDel(int pos){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("addressUid", dataList.get(pos).getUid());
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/address/deleteAddress", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.makeText(Utils.context, "删除成功");
				getOrdersLog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

		});
	}
	
	/**
	 * Holds no data of its own and reads the outer dataList, so count and rows always match the
	 * list as it stood when notifyDataSetChanged was last called.
	 */
	class MAdapter extends BaseAdapter{
		private Context context;

		private LayoutInflater mInflater;

		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			// A new row is inflated on every call instead of reusing convertView, so each row
			// starts from the layout's visibilities and the hiding below never needs to be undone.
			View view = mInflater.inflate(R.layout.oderstate_item,null);
			ImageView iv_state=(ImageView) view.findViewById(R.id.iv_state);
			TextView tv_state=(TextView) view.findViewById(R.id.tv_state);
			TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
			TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
			LinearLayout lt_line1=(LinearLayout) view.findViewById(R.id.lt_line1);
			LinearLayout lt_line2=(LinearLayout) view.findViewById(R.id.lt_line2);
			
			tv_state.setText(dataList.get(position).getTitle());
			tv_time.setText(dataList.get(position).getAddTime());
			tv_content.setText(dataList.get(position).getContent());
			
			
			// The first row hides lt_line1 and the last row hides lt_line2. With 3 entries, row 0
			// loses lt_line1, row 2 loses lt_line2 and row 1 keeps both; with 1 entry both blocks
			// run and both lines are hidden.
			if(position==0){//隐藏一段
				lt_line1.setVisibility(View.INVISIBLE);
				if(dataList.size()==1){
					lt_line2.setVisibility(View.INVISIBLE);
				}
			}
			if(dataList.size()-1==position){//隐藏一段
				lt_line2.setVisibility(View.INVISIBLE);
				if(dataList.size()==1){
					lt_line1.setVisibility(View.INVISIBLE);
				}
			}
			//修改头像
			if(dataList.get(position).getUserType().equals("1")){//用户头像
				// userType "1", "2" and "3" each choose an icon family, and the last row takes the
				// variant whose drawable name ends in 1. Any other userType keeps the layout's
				// default image.
				if(dataList.size()-1==position){
					iv_state.setImageResource(R.drawable.yhu1);
				}else{
					iv_state.setImageResource(R.drawable.yhu);
				}
				
			}else if(dataList.get(position).getUserType().equals("2")){//商家头像
				if(dataList.size()-1==position){
					iv_state.setImageResource(R.drawable.sjia1);
				}else{
					iv_state.setImageResource(R.drawable.sjia);
				}
			}
			if(dataList.get(position).getUserType().equals("3")){//配送员
				if(dataList.size()-1==position){
					iv_state.setImageResource(R.drawable.psong1);
				}else{
					iv_state.setImageResource(R.drawable.psong);
				}
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	
				}
			});


			return view;
		}
		@Override
		public int getCount() {
			// Row count comes straight from dataList, which is why every data change must be
			// followed by notifyDataSetChanged.
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position itself serves as the id, so ids are not stable across reloads.
			return position;
		}

	}
}
