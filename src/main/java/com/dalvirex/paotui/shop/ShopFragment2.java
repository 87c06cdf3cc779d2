/*
 * Shows paged customer comments for the shop held by ShopActivity, together with summary star
 * ratings and per-category comment counts. Every load goes through initplunData, whether it comes
 * from a filter tab, the text-only checkbox or a pull gesture. That method posts shopUid, page,
 * page size, an optional sortType and isOnlyWord to the comment endpoint. The shared state is page
 * and sortType: filter changes and pull-down reset page to 1, and pull-up increments it. A
 * response for page 1 replaces dataList, later pages append to it, and MAdapter renders dataList
 * directly.
 */
package com.dalvirex.paotui.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.ShopCommentBean;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.showfragment2)
public class ShopFragment2 extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.tv_qping)
    private TextView tv_qping;// 全部评论
    @ViewInject(R.id.tv_hping)
    private TextView tv_hping;
    @ViewInject(R.id.tv_zping)
    private TextView tv_zping;
    @ViewInject(R.id.tv_cping)
    private TextView tv_cping;
    @ViewInject(R.id.cb_onlytext)
    private CheckBox cb_onlytext;
    @ViewInject(R.id.tv_ztipjia)
    private TextView tv_ztipjia;
    @ViewInject(R.id.tv_spjia)
    private TextView tv_spjia;
    @ViewInject(R.id.tv_foodpjia)
    private TextView tv_foodpjia;
    @ViewInject(R.id.rb_spjia)
    private RatingBar rb_spjia;
    @ViewInject(R.id.rb_foodpjia)
    private RatingBar rb_foodpjia;
    private MAdapter madapter;
    private ShopActivity shopActivity;

    /**
     * A 1-based page index sent as pageNumber, while pageNum is sent as pageSize. For example,
     * page 3 with size 10 asks the server for comments 21 to 30.
     */
    private int page = 1;
    private int pageNum = 10;
    private String mshopUid = "";
    private List<ShopCommentBean.CommentList> dataList = new ArrayList<ShopCommentBean.CommentList>();
    /**
     * Empty means all comments, and the parameter is then left out of the request entirely.
     * Otherwise it is good, mid or bad, set by the filter tabs.
     */
    private String sortType = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // The cast assumes the host activity is ShopActivity; any other host throws
        // ClassCastException here.
        mshopUid = ((ShopActivity) mcontext).shopUid;
        initView();

        // The first load uses the defaults: page 1, no sortType, and isOnlyWord taken from the
        // checkbox's initial state.
        initplunData();
    }

    private void initView() {
        madapter = new MAdapter(Utils.context);
        mlistView.setAdapter(madapter);
        // BOTH enables the pull-down callback, which reloads from page 1, and the pull-up
        // callback, which fetches the next page.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.shopActivity = (ShopActivity) activity;

    }

    /**
     * Each filter tab gives itself the yellow background with white text and turns the other three
     * gray. It then reloads from page 1, so the response replaces the list instead of being
     * appended to it.
     */
    @Event(R.id.tv_qping)
    private void onQbuClick(View view) {
        // 全部评论
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        // Clearing sortType makes initplunData omit the parameter rather than send an empty value.
        sortType = "";
        page = 1;
        initplunData();
    }

    @Event(R.id.tv_hping)
    private void onHpClick(View view) {
        // 好评
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_hping.setTextColor(getResources().getColor(R.color.text_white));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        // Sent as sortType=good; the mid and bad tabs below follow the same pattern.
        sortType = "good";
        page = 1;
        initplunData();
    }

    @Event(R.id.tv_zping)
    private void onZpClick(View view) {
        // 中评
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "mid";
        page = 1;
        initplunData();
    }

    @Event(R.id.tv_cping)
    private void onCpClick(View view) {
        // 差评
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_yellow);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setTextColor(getResources().getColor(R.color.text_white));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "bad";
        page = 1;
        initplunData();
    }

    /**
     * Toggling text-only keeps the current sortType and restarts at page 1; the checkbox state
     * itself is read inside initplunData.
     */
    @Event(R.id.cb_onlytext)
    private void onCbClick(View view) {
        page = 1;
        initplunData();
    }

    private void initplunData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id",
                SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("shopUid", mshopUid);
        paramsMap.put("pageNumber", page + "");
        paramsMap.put("pageSize", pageNum + "");
        if (!"".equals(sortType)) {
            paramsMap.put("sortType", sortType);
        }
        // isOnlyWord is sent as the string 1 or 0, and the page numbers are strings too, since
        // every value is concatenated into text.
        if (cb_onlytext.isChecked()) {
            paramsMap.put("isOnlyWord", 1 + "");
        } else {
            paramsMap.put("isOnlyWord", 0 + "");
        }
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/buy/getShopComment", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                // Stops the pull spinner before parsing, so it ends even if parsing or binding
                // below throws.
                mlistView.onRefreshComplete();
                ShopCommentBean bean = Tools
                        .getInstance().getGson()
                        .fromJson(result, ShopCommentBean.class);

                // Star values appear both as text, through string concatenation, and on the food
                // and service rating bars. Each of the four filter labels then gets its count, for
                // example 全部(12).
                tv_ztipjia.setText(bean.getResult().getShopStar().getAllStar()
                        + "");
                tv_spjia.setText(bean.getResult().getShopStar()
                        .getServiceStar()
                        + "");
                tv_foodpjia.setText(bean.getResult().getShopStar().getFoodStar()
                        + "");
                rb_foodpjia.setRating(bean.getResult().getShopStar()
                        .getFoodStar());
                rb_spjia.setRating(bean.getResult().getShopStar()
                        .getServiceStar());
                tv_qping.setText("全部("
                        + bean.getResult().getShopStar().getCommentNum() + ")");
                tv_hping.setText("好评("
                        + bean.getResult().getShopStar().getGoodNum() + ")");
                tv_zping.setText("中评("
                        + bean.getResult().getShopStar().getMidNum() + ")");
                tv_cping.setText("差评("
                        + bean.getResult().getShopStar().getBadNum() + ")");
                // A page-1 response replaces the list, and any other page appends to it. For
                // example, after a pull-up to page 2, ten new comments join the first ten for 20
                // rows.
                if (1 == page) {
                    dataList.clear();
                }
                dataList.addAll(bean.getResult().getCommentList());
                madapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ending the refresh here as well keeps the list from staying in the loading state
                // after a failed request.
                super.onError(ex, isOnCallback);
                mlistView.onRefreshComplete();
                // A failed page is asked for again by the next pull-up.
                if (page > 1) page--;
            }

        });
    }

    /**
     * Restarts from page 1 and keeps the current sortType and text-only filter.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 网络请求数据
        page = 1;
        initplunData();
    }

    /**
     * page is raised before the request is sent; if the request fails, onError lowers it again.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 网络请求数据
        page++;
        initplunData();
    }

    /**
     * Reads the fragment's dataList directly, so the notifyDataSetChanged call after each change
     * to that list is what refreshes the rows.
     */
    class MAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public MAdapter(Context context) {
            this.context = context;

            mInflater = LayoutInflater.from(context);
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

        /**
         * Inflates a row on every call and fills it from the dataList entry at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mInflater.inflate(R.layout.showfragment2_item, null);

            CircleImageView view2 = (CircleImageView) view
                    .findViewById(R.id.userheadimage);
            TextView tv_username = (TextView) view
                    .findViewById(R.id.tv_username);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_plun = (TextView) view.findViewById(R.id.tv_plun);
            ImageView iv_photo1 = (ImageView) view
                    .findViewById(R.id.iv_photo1);
            ImageView iv_photo2 = (ImageView) view
                    .findViewById(R.id.iv_photo2);
            RatingBar rb_plun = (RatingBar) view.findViewById(R.id.rb_plun);
            // Both photo views are hidden when the comment's image path list is null or equals the
            // empty string; otherwise they keep the visibility set in the layout.
            if (null == dataList.get(position).getImagePathList()
                    || "".equals(dataList.get(position).getImagePathList())) {
                iv_photo1.setVisibility(View.GONE);
                iv_photo2.setVisibility(View.GONE);
            }

            tv_username.setText(dataList.get(position).getMemberName());
            tv_date.setText(dataList.get(position).getAddTime());
            tv_plun.setText(dataList.get(position).getContent());
            // The row's rating is the mean of the food and service stars, for example 4 and 5 give
            // 4.5.
            float foodStar = dataList.get(position).getFoodStar();
            rb_plun.setRating((foodStar + dataList.get(position)
                    .getServiceStar()) / 2);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }
    }

}
