/*
 * Lets the user pick a place near the stored location and returns it to the caller as "addrName"
 * and "address" extras with result code 1. At start, and each time the search box is emptied, a
 * reverse geocode of the stored latitude and longitude fills infolist with nearby places and puts
 * the first one in the header views. A keyword search runs a paged nearby POI search: page 1
 * replaces infolist and later pages append to it. SearchAdapter renders infolist directly, so each
 * callback that changes the list then calls notifyDataSetChanged. The map-select button opens
 * AddrSelectActivity, and that screen's pick is passed on unchanged.
 */
package com.dalvirex.paotui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity itself is the listener for the geocoder, the POI search and the pull-to-refresh
 * list; suggestion results are received but not used.
 */
public class AddrSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	@ViewInject(R.id.pulllistView)
	private PullToRefreshListView mlistView;
	private SearchAdapter adapter;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.iv_clear)
	private ImageView iv_clear;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_area2)
	private TextView tv_area2;
	/**
	 * 搜索返回的信息集合
	 */
	List<PoiInfo> infolist = new ArrayList<PoiInfo>();
	private String datatype = null;
	/**
	 * Page number sent to searchNearby. A new search from the keyboard resets it to 1, each pull
	 * adds 1, and onGetPoiResult clears the list only while it is 1.
	 */
	private int page = 1;// 当前的页面
	private int pageNum = 10;// 每页显示的条数

	/**
	 * Created on first use in getLocationList and stays null when no longitude is stored, which is
	 * why onDestroy checks it.
	 */
	GeoCoder mSearch = null;
	private PoiSearch mPoiSearch = null;// POI搜索
	private SuggestionSearch mSuggestionSearch = null;// sug

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrsearch_list);
		setTitleWithBack("");
		if (getIntent().hasExtra("datatype")) {
			datatype = getIntent().getStringExtra("datatype");
		}
		// initView must run first because it creates the adapter that the reverse-geocode callback
		// notifies.
		initView();
		getLocationList(true);
		// 搜素
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Event(type = OnClickListener.class, value = R.id.iv_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(type = OnClickListener.class, value = R.id.addr_dwei)
	private void onDweiClick(View view) {
		Intent intent = new Intent(mcontext, AddrSelectActivity.class);
		// Request code 1 is what onActivityResult matches to forward the chosen address.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.i("------------", "onActiviyResultonActivityResult");
	    super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the AddrSelectActivity launch. That screen sets result code 1 only
		// together with an Intent, so data is present here. Its pick is passed on to the caller,
		// again with result code 1.
		if (requestCode == 1 && resultCode == 1) {
			Intent mdata = new Intent();
			mdata.putExtra("addrName", data.getStringExtra("addrName"));
			mdata.putExtra("address", data.getStringExtra("address"));
			setResult(1, mdata);
			finish();
		}
	}

	/**
	 * 获取定位 位置信息列表
	 */
	private void getLocationList(boolean isShowLoding) {
		// 获取坐标失败，无法查询
		if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
			// One GeoCoder serves every call, including each time the search box is emptied.
			// Both stored strings must parse as decimals, or Double.valueOf throws.
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
			}

			LatLng ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")),
					Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			// The text watcher passes false, so emptying the box refreshes the list without the
			// loading indicator; onLoadComplete in the callbacks ends the indicator either way.
			if (isShowLoding)
				onLoading();
		} else {
			// With no stored longitude nothing is requested, and the list keeps whatever it held.
			WinToast.toast(Utils.context, "定位失败");
		}
	}

	/**
	 * Called once from onCreate; it wires the keyboard search action and the list before any
	 * search can run.
	 */
	private void initView() {
		// 设置输入监听
		et_search.addTextChangedListener(textWatcher);
		// 设置软键盘中的按键
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 设置输入类型
		et_search.setInputType(InputType.TYPE_CLASS_TEXT);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// 响应软键盘上键盘事件
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// 当按下了搜索键
				LLog.v("======22222======" + et_search.getText().toString());
				// Clearing the list and resetting page before searching removes the old rows at
				// once and makes the POI callback replace rather than append; returning false
				// leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
					page = 1;
					infolist.clear();
					adapter.notifyDataSetChanged();
					searchPlace();
				}
				return false;
			}
		});
		adapter = new SearchAdapter(mcontext);
		mlistView.setAdapter(adapter);
		// Pulling starts disabled; the text watcher switches it to PULL_FROM_END once the box has
		// text.
		mlistView.setMode(Mode.DISABLED);
		mlistView.setOnRefreshListener(this);
	}

	/**
	 * Does nothing for a blank keyword. The search is centred on the stored coordinates, and its
	 * results arrive asynchronously in onGetPoiResult.
	 */
	private void searchPlace() {
		// 关键词
		if (Utils.isStrCanUse(et_search.getText().toString())) {
			LLog.v("============" + et_search.getText().toString());
			// 获取坐标失败，无法查询
			if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
				LatLng ptCenter = new LatLng(
						Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")),
						Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
				// The trimmed keyword is searched within radius 10000 of the stored point, nearest
				// first, at the current page.
				mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ptCenter).pageNum(page).radius(10000)
						.sortType(PoiSortType.distance_from_near_to_far).keyword(et_search.getText().toString().trim()));
				onLoading();
			} else {
				WinToast.toast(Utils.context, "定位失败");
			}
		}
	}

	@Event(type = OnClickListener.class, value = R.id.iv_clear)
	private void onClearClick(View view) {
		// Emptying the text fires afterTextChanged, which reloads the location list and disables
		// pulling.
		et_search.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mSearch != null) mSearch.destroy();
		// mPoiSearch is created in onCreate, so it needs no null check here.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Both pull directions load the next page the same way; with an empty box they only end the
	 * refresh animation.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (Utils.isStrCanUse(et_search.getText().toString())) {
			page++;
			searchPlace();
		} else {
			mlistView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (Utils.isStrCanUse(et_search.getText().toString())) {
			page++;
			searchPlace();
		} else {
			mlistView.onRefreshComplete();
		}
	}

	/**
	 * 使用地理编码功能， 把地址转换成(或描述为)地理坐标
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// No forward geocode is requested in this class, so this only ends the loading and refresh
		// indicators.
		onLoadComplete();
		mlistView.onRefreshComplete();
	}

	/**
	 * 使用地理编码功能，把地理坐标转换成地址
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		onLoadComplete();
		mlistView.onRefreshComplete();
		// Reverse results have no paging: the list is always replaced, and a null POI list leaves
		// it empty.
		List<PoiInfo> minfolist = reverseGeoCodeResult.getPoiList();
		infolist.clear();
		if (minfolist != null) {
			if (Utils.isListCanUse(minfolist)) {
				// The first nearby place also becomes the header text.
				tv_area.setText(minfolist.get(0).name);
				tv_area2.setText(minfolist.get(0).address);
			}
			infolist.addAll(minfolist);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * POI搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		LLog.v("okkkkkkkkkkkkkkkkkkkkkkkkkkkkk");
		onLoadComplete();
		mlistView.onRefreshComplete();
		// The list changes only on NO_ERROR; on any error the indicators above are still ended.
		// Example: page 1 returns N rows and replaces the list, then a pull sets page to 2 and the
		// next rows are appended after those N.
		if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> minfolist = result.getAllPoi();
			if (minfolist != null) {
				if (page == 1) {
					infolist.clear();
				}
				infolist.addAll(minfolist);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// No detail search is issued in this class. A successful result becomes a PoiInfo holding
		// only a name and an address.
		onLoadComplete();
		mlistView.onRefreshComplete();
		LLog.v("okkkkkkonGetPoiDetailResultkkkkkkkkkkkkkkkkkkkkkkk");
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			PoiInfo mpoiinfo = new PoiInfo();
			mpoiinfo.name = result.getName();
			mpoiinfo.address = result.getAddress();
			if (page == 1) {
				infolist.clear();
			}
			infolist.add(mpoiinfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
	}

	/**
	 * Reads the activity's infolist directly, so it shows the current list only after
	 * notifyDataSetChanged.
	 */
	public class SearchAdapter extends BaseAdapter {

		private Context context;

		public SearchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return infolist.size();
		}

		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// A recycled row view is reused, and only its text and click handler are rebound.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list, null);
			}
			final TextView tv_title = (TextView) view.findViewById(R.id.tv_area);
			final TextView tv_title2 = (TextView) view.findViewById(R.id.tv_area2);
			tv_title.setText(infolist.get(position).name);
			tv_title2.setText(infolist.get(position).address);
			// The listener captures this row's position and returns its name and address with
			// result code 1, the same keys that onActivityResult forwards.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("addrName", infolist.get(position).name);
					data.putExtra("address", infolist.get(position).address);
					setResult(1, data);
					finish();
				}
			});
			return view;
		}

	}

	/**
	 * 当输入软键盘的eidttext中 内容变化时
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing alone never searches. Text shows the clear button and enables paging from the
			// end of the list; empty text silently reloads the location list and disables pulling.
			if (Utils.isStrCanUse(et_search.getText().toString())) {
				iv_clear.setVisibility(View.VISIBLE);
				mlistView.setMode(Mode.PULL_FROM_END);
			} else {
				getLocationList(false);
				iv_clear.setVisibility(View.INVISIBLE);
				mlistView.setMode(Mode.DISABLED);
			}
		}
	};
}
