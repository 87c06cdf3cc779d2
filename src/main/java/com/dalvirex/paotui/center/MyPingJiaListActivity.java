/*
 * Shows the signed-in member's own comments, reusing the row layout and CommentList fields of the
 * shop comment list. onCreate builds an anonymous adapter over dataList, then posts the stored
 * access_id to getMyComments. The success callback parses the reply with Gson, appends the
 * comments to dataList and tells the adapter to redraw. onLoading is called before the request and
 * onLoadComplete first thing in the callback.
 */
package com.dalvirex.paotui.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.ShopCommentBean;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的评价：getMyComments 的评价，行与商家评价(ShopFragment2)相同
 */
public class MyPingJiaListActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Backing list shared by the adapter and the request callback. It starts empty, so the list
     * shows no rows until the reply arrives.
     */
    private List<ShopCommentBean.CommentList> dataList = new ArrayList<ShopCommentBean.CommentList>();

    /**
     * Local reply shape: here result is a bare list of comments. ShopCommentBean's Result instead
     * wraps a star summary plus the list, so only its comment type fits this reply.
     */
    static class MyCommentBean {
        List<ShopCommentBean.CommentList> result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypingjia_activity);
        setTitleWithBack("我的评价");
        // Final so the request callback below can call notifyDataSetChanged on it.
        final BaseAdapter adapter = new BaseAdapter() {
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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on each call. Photo slots hidden for one comment
                // therefore cannot carry over to another row.
                View view = getLayoutInflater().inflate(R.layout.showfragment2_item, null);
                // The rating bar set below gets the mean of the food and service stars, e.g. 3.0
                // and 4.0 give 3.5.
                ShopCommentBean.CommentList c = dataList.get(position);
                // Both photo slots are hidden when Utils.isStrCanUse rejects the image path
                // string. Otherwise they keep the visibility the layout gives them.
                if (!Utils.isStrCanUse(c.getImagePathList())) {
                    view.findViewById(R.id.iv_photo1).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_photo2).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_username)).setText(c.getMemberName());
                ((TextView) view.findViewById(R.id.tv_date)).setText(c.getAddTime());
                ((TextView) view.findViewById(R.id.tv_plun)).setText(c.getContent());
                ((RatingBar) view.findViewById(R.id.rb_plun)).setRating((c.getFoodStar() + c.getServiceStar()) / 2);
                return view;
            }
        };
        listView.setAdapter(adapter);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The access_id saved in shared preferences tells the server whose comments to return.
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        onLoading();
        XHttpUtils.getInstance().doHttpPost(new BaseRequestParams(Utils.BaseUrl
                + "api/member/comment/getMyComments", mcontext, paramsMap), new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Appends rather than replaces. Because onCreate sends the request once, the list
                // holds a single copy of the reply.
                dataList.addAll(Tools.getInstance().getGson().fromJson(result, MyCommentBean.class).result);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
