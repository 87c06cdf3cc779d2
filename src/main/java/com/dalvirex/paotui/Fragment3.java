/*
 * Shows the signed-in user's orders in a pull-to-refresh list with paging, and turns each row's
 * two buttons into order actions chosen by the order's state code. onResume checks for a stored
 * access_id. If one is present, it rebuilds the adapter and loads page 1; if not, it finishes the
 * host and opens LoginActivity. getdataOrder fetches one page, and the pull listeners and a
 * delivery confirmation drive it by changing currIndex. Cancel and refund responses remove the row
 * from dataList locally, while remind and complaint leave the list unchanged. The host must be
 * MainActivity, whose onLoading and onLoadComplete are called around each request.
 */
package com.dalvirex.paotui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.bean.OrderListBean;
import com.dalvirex.paotui.bean.OrderListBean.OderResult;
import com.dalvirex.paotui.center.MyPingJiaListActivity;
import com.dalvirex.paotui.center.order.ChoosPayTypeActivity;
import com.dalvirex.paotui.center.order.DetailOrderActivity;
import com.dalvirex.paotui.center.order.PingJiaActivity;
import com.dalvirex.paotui.center.order.TouSuActivity;
import com.dalvirex.paotui.login.LoginActivity;
import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinDia.OnCommonDiaClick;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment3)
public class Fragment3 extends BaseFragment implements OnRefreshListener2<ListView> {
	
	private View view;
	private MainActivity mainActivity;
	/**
	 * 1-based page number sent as pageNumber. It is reset to 1 on resume, on pull-down and after a
	 * delivery confirmation, and pull-up raises it by one.
	 */
	private int currIndex = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int pageNum = 20;
	
	private MAdapter adapter;
	private List list = new ArrayList();
	/**
	 * Backing data for MAdapter. A page-1 response replaces its contents and later pages are
	 * appended to the end.
	 */
	private List<OderResult> dataList = new ArrayList<OderResult>();
	
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        this.view = view;	
	}
	  
	
	@Override
	public void onResume() {
		super.onResume();
		// A usable access_id is treated as signed in; each resume creates a fresh adapter and
		// reloads from page 1, so earlier pages are dropped.
		if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "access_id"))){
			adapter = new  MAdapter(getActivity());
			listView.setAdapter(adapter);
			// Mode.BOTH enables both pull-down, which reloads page 1, and pull-up, which loads the
			// next page.
			listView.setMode(Mode.BOTH);
			listView.setOnRefreshListener(this);
			currIndex = 1;
			getdataOrder();
		}else{
			// The host activity is finished first, and LoginActivity is then started with
			// FLAG_ACTIVITY_CLEAR_TOP.
			getActivity().finish();
			Intent it2 = new Intent();
			it2.setClass(mcontext, LoginActivity.class);
			it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it2);
		}
	}
	
	private void getdataOrder(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// Page number and size are sent as strings built from the int fields.
		paramsMap.put("pageNumber",""+currIndex);
		paramsMap.put("pageSize", ""+pageNum);
		// The same orderState value is sent on every list request; state filtering is never
		// applied on the client.
		paramsMap.put("orderState","-1");
		BaseRequestParams params = new BaseRequestParams( Utils.BaseUrl
				+ "api/member/order/getMyOrderList", mcontext, paramsMap);
		 ((MainActivity)getActivity()).onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				((MainActivity)getActivity()).onLoadComplete();
				listView.onRefreshComplete();
				OrderListBean bean=Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
				// currIndex is read when the reply arrives. For example, after a pull-down,
				// currIndex is 1, so the old rows are cleared and replaced; after a pull-up to 2,
				// the new 20 rows are appended after the first 20.
				if(currIndex ==1){
					dataList.clear();
				}
				dataList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				listView.onRefreshComplete();
				// A failed page is asked for again by the next pull-up.
				if (currIndex > 1) currIndex--;
			}
		});
	}
	
	
	/**
	 * Posts a cancel request for one order number; on success, the row at the given position is
	 * dropped locally without reloading the page.
	 */
	private void QuxiaoOrder(String oderSn,final int position) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("orderSn",oderSn);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+ "api/member/order/cancelOrder",	mcontext, paramsMap);
		((MainActivity)getActivity()).onLoading();
		XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){
			@Override
			public void successEnd(String result) {
				((MainActivity)getActivity()).onLoadComplete();
				WinToast.toast(mcontext, "成功");
				dataList.remove(position);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}
	
	 
	/**
	 * Builds order rows directly from the outer dataList; the context passed in is used only to
	 * get the LayoutInflater.
	 */
	class MAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mInflater;
		public MAdapter(Context context) {
			super();
			this.context=context;
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Every call inflates a new row and wires new listeners; convertView is not used.
			View view = mInflater.inflate(R.layout.fragment3_item, null);
			final TextView zhifu=(TextView)view.findViewById(R.id.zhifu);
			TextView tv_qxiao=(TextView)view.findViewById(R.id.tv_qxiao);
			TextView tv_shopname =(TextView)view.findViewById(R.id.tv_title);
			TextView tv_state=(TextView)view.findViewById(R.id.tv_state);
			TextView tv_stitle =(TextView)view.findViewById(R.id.tv_stitle);
			TextView tv_time =(TextView)view.findViewById(R.id.tv_time);
			TextView tv_price =(TextView)view.findViewById(R.id.tv_price);
			ImageView iv_shop =(ImageView)view.findViewById(R.id.iv_shop);
			// The shop image path from the order is appended to the image base URL and loaded by
			// xUtils with the fragment's imageOptions.
			x.image().bind(iv_shop,Utils.BaseImgUrl+dataList.get(position).getShopImage(),imageOptions);
			tv_time.setText(dataList.get(position).getAddTime());
			tv_shopname.setText(dataList.get(position).getShopName());
			tv_price.setText("￥"+dataList.get(position).getTotalAmount());
			// The subtitle shows only the first item's food name; with no usable item list, it
			// keeps the layout text.
			if(Utils.isListCanUse(dataList.get(position).getOrderItem())){
				tv_stitle.setText(dataList.get(position).getOrderItem().get(0).getFoodName());
			}
			// The state is captured once here for the row-click Intent, while the button handlers
			// re-read it from dataList at click time.
			final String state=dataList.get(position).getOrderState();
			// Codes "0" to "6" each set the status label, and most also relabel the two buttons; a
			// code outside that range keeps the layout's default texts.
			if(state.equals("0")){   
				tv_state.setText("待支付"); 
				tv_state.setTextColor(getResources().getColor(R.color.text_red));
			}else if(state.equals("1")){ 
				tv_state.setText("已付款");
				tv_qxiao.setText("申请退款");
				zhifu.setText("催单");
				tv_state.setTextColor(getResources().getColor(R.color.text_blue));
			}else if(state.equals("2")){
				tv_state.setText("已接单");    
				tv_qxiao.setText("再来一单");
				zhifu.setText("催单");
			}else if(state.equals("3")){
				tv_state.setText("拒绝接单");
				tv_qxiao.setText("再来一单");
				zhifu.setText("投诉");
			}else if(state.equals("4")){
				tv_state.setText("配送中");
				tv_qxiao.setText("再来一单"); 
				zhifu.setText("确认送达");
				tv_state.setTextColor(Color.parseColor("#FFB81F"));
			}else if(state.equals("5")){
				tv_state.setText("已完成");
				tv_qxiao.setText("再来一单");
				if("0".equals(dataList.get(position).getIsComment())){
					zhifu.setText("去评价");
				}else{
					zhifu.setText("查看评价");
				}
			}else if(state.equals("6")){
				tv_state.setText("拒绝接收");
			} 
			Log.e("=====", String.valueOf(dataList));
			
			
			tv_qxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button depends on state: "0" asks to cancel, "1" asks to request a
					// refund, and every other state opens the order's shop.
					if(dataList.get(position).getOrderState().equals("0")){
						WinDia.showCommenDialog(mcontext,"确定取消此订单么？", null,null, "取消", "确定", new OnCommonDiaClick() {
							@Override
							public void onleftClick() {}
							@Override
							public void onRightClick() {
								// The position captured when the row was built is passed along, so
								// QuxiaoOrder removes that index on success.
								QuxiaoOrder(dataList.get(position).getOrderSn(),position);
							}
						},false);	
					}else if(dataList.get(position).getOrderState().equals("1")){
						WinDia.showCommenDialog(mcontext,"确定要申请退款么？", null,null, "取消", "确定", new OnCommonDiaClick() {
							@Override
							public void onleftClick() {}
							@Override
							public void onRightClick() {
								Map<String, Object> paramsMap = new HashMap<String, Object>();
								paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
								paramsMap.put("orderSn",dataList.get(position).getOrderSn());
								// Refund request for this order; on success, the row is removed
								// locally like a cancelled order.
								BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+ "api/member/order/applyForRefund",	mcontext, paramsMap);
								((MainActivity)getActivity()).onLoading();
								XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){
									@Override
									public void successEnd(String result) {
										((MainActivity)getActivity()).onLoadComplete();
										WinToast.toast(mcontext, "申请成功");
										dataList.remove(position);
										adapter.notifyDataSetChanged();
									}
								});
							}
						},false);	
					}else{
						 // The shop is identified by the order's shopUid and shopName extras.
						 Intent it =new Intent(mcontext,ShopActivity.class);
						 it.putExtra("shopUid",dataList.get(position).getShopUid());
						 it.putExtra("shopName", dataList.get(position).getShopName());
						 startActivity(it);
					}
				}
			});
			
			zhifu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right button depends on state: "5" leads to evaluation, "1" or "2" sends
					// a reminder, "4" confirms delivery, "3" opens a complaint, and any other code
					// opens payment.
					if(dataList.get(position).getOrderState().equals("5")){   //去评价
						// An isComment value of "0" opens a new evaluation for this order; any
						// other value opens the user's evaluation list.
						if(dataList.get(position).getIsComment().equals("0")){
						   Intent intentpjia=new Intent(mainActivity,PingJiaActivity.class);
						   intentpjia.putExtra("orderSn", dataList.get(position).getOrderSn());
						   startActivity(intentpjia);
						}else{
						   startActivity(new Intent(mainActivity,MyPingJiaListActivity.class));
						}
					}else if(dataList.get(position).getOrderState().equals("1")||dataList.get(position).getOrderState().equals("2")){ //催单
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						paramsMap.put("orderSn", dataList.get(position).getOrderSn());
						BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+ "api/member/order/remindOrder",	mcontext, paramsMap);
						((MainActivity)getActivity()).onLoading();
						XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){
							@Override
							public void successEnd(String result) {
								((MainActivity)getActivity()).onLoadComplete();
								WinToast.toast(mcontext, "催单成功");
							}
						});
					}else if(dataList.get(position).getOrderState().equals("4")){  //确认送达
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						paramsMap.put("orderSn", dataList.get(position).getOrderSn());
						BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+ "api/member/order/deliverSuccess",	mcontext, paramsMap);
						((MainActivity)getActivity()).onLoading();
						XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){
							@Override
							public void successEnd(String result) {
								((MainActivity)getActivity()).onLoadComplete();
								WinToast.toast(mcontext, "确认成功");
								// After a delivery confirmation, the whole list is reloaded from
								// page 1, so the row shows the state the server now reports.
								currIndex=1;
								getdataOrder();
							}
						});
					}else if(dataList.get(position).getOrderState().equals("3")){//投诉
						Intent intenttsu = new Intent(mcontext, TouSuActivity.class);
						intenttsu.putExtra("orderSn", dataList.get(position).getOrderSn());
						startActivity(intenttsu);
					}else{  //支付
						Intent intent =new Intent(mcontext,ChoosPayTypeActivity.class);
						intent.putExtra("orderSn", dataList.get(position).getOrderSn());
						intent.putExtra("shopName", dataList.get(position).getShopName());
						intent.putExtra("orderAmount", ""+dataList.get(position).getTotalAmount());
						startActivity(intent);
					}
				}
			});
			
			
			// Tapping anywhere else on the row opens order details with the state captured at bind
			// time and the order number.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mainActivity, DetailOrderActivity.class);
					it.putExtra("orderState",state);
					it.putExtra("orderSn", dataList.get(position).getOrderSn());
					startActivity(it);
				}
			});
			
			return view;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are just list positions, so they change when rows are removed.
			return position;
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1, and the response then replaces dataList.
		currIndex = 1;
		getdataOrder();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page; if that request fails, onError steps currIndex back.
		currIndex += 1;
		getdataOrder();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires MainActivity as host, and the later getActivity() casts rely on the
		// same requirement.
		this.mainActivity = (MainActivity)activity;
	}

	 
}
