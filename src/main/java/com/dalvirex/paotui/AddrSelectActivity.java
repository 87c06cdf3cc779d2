/*
 * Shows a map and a list of places around the map centre, and returns the tapped place to the
 * caller as "addrName" and "address" extras with result code 1. The first list comes from a
 * reverse geocode of the stored preference coordinates, and the map opens on Utils.getLat and
 * Utils.getLon at zoom 18. Each map movement that ends on a new centre reverse geocodes that
 * centre and replaces infolist, which SearchAdapter renders. No keyword search is issued here, so
 * the POI callbacks only matter if results arrive.
 */
package com.dalvirex.paotui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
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

import org.xutils.view.annotation.ViewInject;

/**
 * The activity itself is the listener for the geocoder, the POI search and the list; pulling stays
 * disabled and suggestions are ignored.
 */
public class AddrSelectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    private SearchAdapter adapter;

    /**
     * 搜索返回的信息集合
     */
    List<PoiInfo> infolist = new ArrayList<>();
    /**
     * Never changed in this class, so the POI callbacks always replace the list.
     */
    private int page = 1;// 当前的页面
    private int pageNum = 10;// 每页显示的条数

    /**
     * Created on first use in getLocationList; it stays null when no longitude is stored.
     */
    GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;// POI搜索
    private SuggestionSearch mSuggestionSearch = null;// sug

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        setTitleWithBack("更多地址");
        initView();
        // Passing 0 for the coordinates makes getLocationList use the stored preference values.
        getLocationList(true, 0d, 0d);
        // 搜素
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * 获取定位 位置信息列表
     */
    private void getLocationList(boolean isShowLoding, Double lat, Double lon) {
        // 获取坐标失败，无法查询
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            // Even when explicit coordinates are passed, the lookup runs only if a stored
            // longitude exists, as checked just above.
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            LatLng ptCenter;
            // A zero in either coordinate selects the stored point. Example: (0, 0) from onCreate
            // uses the preferences, while a pan ending at (31.23, 121.47) is geocoded as given; a
            // real point with latitude or longitude exactly 0 would also fall back.
            if (0 == lat || 0 == lon) {
                ptCenter = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")),
                        Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            } else {
                ptCenter = new LatLng(lat, lon);
            }
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            // The loading indicator is ended in the reverse-geocode callback.
            if (isShowLoding) onLoading();
        } else {
            WinToast.toast(Utils.context, "定位失败");
        }
    }

    private void initView() {
        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        // The list never pages here; it is refilled only by map movement.
        mlistView.setMode(Mode.DISABLED);
        mlistView.setOnRefreshListener(this);
        // Both strings must parse as decimals, or parseDouble throws during onCreate.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Utils.getLat(mcontext)), Double.parseDouble(Utils.getLon(mcontext))), 18f);
        bmapView.getMap().animateMapStatus(u);
        bmapView.showZoomControls(false);
        // Registered last, after the adapter exists, so each finished map move can refill the
        // list.
        bmapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    private void searchPlace() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle, with resume, pause and destroy each
        // forwarded to it.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mSearch is null when no longitude was stored, so it is destroyed only if it was created.
        if (mSearch != null) mSearch.destroy();
        mPoiSearch.destroy();
        bmapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling is disabled, so this only ends any refresh state.
        mlistView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 使用地理编码功能， 把地址转换成(或描述为)地理坐标
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // No forward geocode is requested in this class, so this only ends the indicators.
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
        // Each result replaces the whole list, so the rows always belong to the latest centre;
        // unlike the search screen, no header is set.
        List<PoiInfo> minfolist = reverseGeoCodeResult.getPoiList();
        infolist.clear();
        if (minfolist != null) {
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
        // Only NO_ERROR changes the list, and because page is always 1 it replaces the rows
        // instead of appending.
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
        onLoadComplete();
        mlistView.onRefreshComplete();
        LLog.v("okkkkkkonGetPoiDetailResultkkkkkkkkkkkkkkkkkkkkkkk");
        // No detail search is issued here; a successful result would become a one-row list with
        // just a name and an address.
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
     * Reads the activity's infolist directly; rows change only after notifyDataSetChanged.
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
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list, null);
            }
            final TextView tv_title = (TextView) view.findViewById(
                    R.id.tv_area);
            final TextView tv_title2 = (TextView) view.findViewById(
                    R.id.tv_area2);
            tv_title.setText(infolist.get(position).name);
            tv_title2.setText(infolist.get(position).address);
            // The tapped row's name and address go back with result code 1, which
            // AddrSearchActivity matches and forwards to its own caller.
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
     * Compares the map centre at the start and the end of each change; a change that leaves the
     * centre where it was does not reload the list.
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        // Set in onMapStatusChangeStart; the finish callback relies on start having run first for
        // the same change.
        LatLng startLng;
        LatLng finishLng;

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param mapStatus 地图当前状态信息
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startLng = mapStatus.target;
        }

        /**
         * 地图状态变化中
         *
         * @param mapStatus 当前地图状态
         */
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        /**
         * 地图状态改变结束
         *
         * @param mapStatus 地图当前状态信息
         */
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            finishLng = mapStatus.target;
            // Exact comparison of both coordinates. Example: start (31.2304, 121.4737) and end
            // (31.2304, 121.4737) do nothing, while any difference in either value geocodes the
            // end target.
            if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
				LatLng mCenterLatLng = mapStatus.target;
				double lat = mCenterLatLng.latitude;
				double lng = mCenterLatLng.longitude;
				getLocationList(true, lat, lng);
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
