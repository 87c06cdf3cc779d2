/*
 * Fetches a courier's delivery track from the server and draws it on a Baidu map. onCreate builds
 * a POST from the stored access_id and three Intent extras, then shows the loading dialog. The
 * callback parses the body into a TrackBean, adds one marker per point in list order, and finally
 * animates the camera to the last point at zoom 17. The MapView is injected by the base class's
 * setContentView, so it is usable only after that call. Its lifecycle is forwarded in onResume,
 * onPause and onDestroy.
 */
package com.dalvirex.baidu.trackshow;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.TrackBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 配送轨迹: the courier (entityName) positions between startTime and endTime, one marker each,
 * centred on the last one.
 */
public class TrackActivity extends BaseActivity {
    /**
     * Filled by the xUtils injection that BaseActivity.setContentView runs, so it is still null
     * before that call in onCreate.
     */
    @ViewInject(R.id.bmapView)
    private MapView bmapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_activity);
        setTitleWithBack("配送轨迹");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("entityName", getIntent().getStringExtra("entityName"));
        paramsMap.put("startTime", getIntent().getStringExtra("startTime"));
        paramsMap.put("endTime", getIntent().getStringExtra("endTime"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getTrack", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The callback closes the dialog itself here, because BaseRequestCallBack closes
                // it only on a transport error or a non-200 code.
                onLoadComplete();
                TrackBean bean = Tools.getInstance().getGson().fromJson(result, TrackBean.class);
                if (!Utils.isListCanUse(bean.getResult())) {
                    WinToast.toast(mcontext, "暂无配送轨迹");
                    return;
                }
                // After the loop ll holds the last point in the list; when the list is not usable,
                // the method has already returned before the camera call.
                LatLng ll = null;
                for (TrackBean.Point point : bean.getResult()) {
                    ll = new LatLng(point.getLatitude(), point.getLongitude());
                    bmapView.getMap().addOverlay(new MarkerOptions().position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
                }
                bmapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own onPause and destroyed before
        // super.onDestroy, the reverse of the order used in onResume.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }
}
