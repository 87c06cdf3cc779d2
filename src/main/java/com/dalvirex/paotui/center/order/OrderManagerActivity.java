/*
 * Lists the member's orders for one state in a pull-to-refresh list that loads 20 per page.
 * currIndex is the page number every path shares. onResume and pull-down reset it to 1, pull-up
 * adds one, and each then calls getdataOrder, which posts access_id, page, size and orderState to
 * getMyOrderList. Page 1 replaces dataList and later pages append to it. On error a page above 1
 * is stepped back, so the next pull-up asks for it again. orderState comes from the int extra
 * orderType and is protected so a subclass can ask for other states.
 */
package com.dalvirex.paotui.center.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.OrderListBean;
import com.dalvirex.paotui.bean.OrderListBean.OderResult;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单: the orders in one state, the int extra "orderType" (0, 1, 4, 3, 5 from the me tab); a
 * row opens the detail.
 */
public class OrderManagerActivity extends BaseActivity implements OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * 1-based page number. Only the refresh handlers, onResume and the error callback change it.
     */
    private int currIndex = 1;
    private List<OderResult> dataList = new ArrayList<OderResult>();
    /**
     * Created at field initialisation as an inner instance, before onCreate attaches it to the
     * list.
     */
    private MAdapter adapter = new MAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordermanager_activity);
        setTitleWithBack("我的订单");
        listView.setAdapter(adapter);
        // Mode.BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the
        // next page.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return to the screen, so changes made in the detail screen show up. Only
        // page 1 is reloaded, and any later pages are dropped.
        currIndex = 1;
        getdataOrder();
    }

    private void getdataOrder() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Sent as strings, e.g. page 3 is sent as "3" and the page size as "20".
        paramsMap.put("pageNumber", "" + currIndex);
        paramsMap.put("pageSize", "20");
        paramsMap.put("orderState", orderState());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getMyOrderList", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // onRefreshComplete is also called in onError, so the pull indicator stops whether
                // or not the request succeeds.
                listView.onRefreshComplete();
                OrderListBean bean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
                // Clearing only on page 1 lets pull-up append, e.g. after pages 1 and 2 the list
                // holds up to 40 orders.
                if (currIndex == 1) {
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

    /** The orderState asked for; 我的退款 asks for the refund states. */
    protected String orderState() {
        // A missing extra gives "0", e.g. orderType 4 asks for orderState "4".
        return "" + getIntent().getIntExtra("orderType", 0);
    }

    class MAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OderResult order = dataList.get(position);
            // A new row on every call, using the row layout of the orders tab.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.fragment3_item, null);
            // The row of the orders tab without its two state buttons.
            ((View) view.findViewById(R.id.zhifu).getParent()).setVisibility(View.GONE);
            // The image path is appended to Utils.BaseImgUrl and loaded by xUtils using
            // imageOptions.
            x.image().bind((ImageView) view.findViewById(R.id.iv_shop), Utils.BaseImgUrl + order.getShopImage(), imageOptions);
            ((TextView) view.findViewById(R.id.tv_title)).setText(order.getShopName());
            ((TextView) view.findViewById(R.id.tv_time)).setText(order.getAddTime());
            ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + order.getTotalAmount());
            // Only the first item's food name is shown, and only when Utils.isListCanUse accepts
            // the item list. Otherwise tv_stitle keeps its layout text.
            if (Utils.isListCanUse(order.getOrderItem())) {
                ((TextView) view.findViewById(R.id.tv_stitle)).setText(order.getOrderItem().get(0).getFoodName());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mcontext, DetailOrderActivity.class);
                    it.putExtra("orderSn", order.getOrderSn());
                    // Passes both order number and state, so the detail screen knows which order
                    // it shows and in which state.
                    it.putExtra("orderState", order.getOrderState());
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
            return position;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        getdataOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request. If the request fails, the error callback rolls it back.
        currIndex += 1;
        getdataOrder();
    }
}
