/*
 * Drives the orders tab (Fragment3, page 2 of MainActivity) against orders made through
 * OrderTestBase: paging by pull up and pull down, and the state label and two buttons of each row.
 * openTab must run first, since it sets main and tab, which rows, row and click read. rows and row
 * go through the list's unwrapped adapter, and click answers the activity its tap started.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dalvirex.paotui.center.tuikuan.MyTuiKuanActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Fragment3Test extends OrderTestBase {
    private MainActivity main;
    private Fragment3 tab;

    private void openTab(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((RadioButton) main.findViewById(R.id.radio2)));
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // this finds the tab's instance at position 2.
        tab = (Fragment3) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpage + ":2");
        waitFor(() -> rows() == rows);
    }

    private int rows() {
        return adapter(tab.listView).getCount();
    }

    private View row(int i) {
        // A null convertView makes the adapter build a fresh view for the row as it stands now.
        return adapter(tab.listView).getView(i, null, null);
    }

    private Intent click(int i, int id) {
        View v = row(i);
        // An id of 0 means tapping the row itself.
        click((id == 0 ? v : v.findViewById(id)));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pagesReloadAndAppend() {
        // 21 orders make one full first page of 20 plus one row for the second page.
        for (int i = 0; i < 21; i++) order();
        openTab(20);
        tab.onPullUpToRefresh(tab.listView);
        waitFor(() -> rows() == 21);
        // This 22nd order is paid. The pull down reloads only the first page, so the count drops
        // back to 20 with this newest order on top.
        order("1");
        tab.onPullDownToRefresh(tab.listView);
        waitFor(() -> rows() == 20);
        assertEquals("已付款", text(row(0), R.id.tv_state));
        // a failed refresh stops the spinner, and a failed page is the next one asked for
        offline(() -> {
            // In this pull-to-refresh library the argument is doScroll, so this puts the list into
            // its refreshing state without scrolling.
            tab.listView.setRefreshing(false);
            tab.onPullDownToRefresh(tab.listView);
        });
        assertFalse(tab.listView.isRefreshing());
        offline(() -> tab.onPullUpToRefresh(tab.listView));
        tab.onPullUpToRefresh(tab.listView);
        waitFor(() -> rows() == 22);
    }

    @Test
    public void eachStateHasItsTwoButtons() {
        // The list is newest first, so row i shows sn[7 - i]; sn[6] is the only reviewed order.
        String[] sn = {order(), order("1"), order("2"), order("3"), order("4"), order("5"), order("5"), order("6")};
        review(sn[6]);
        openTab(8);
        // newest first: state, left and right labels, what the right one opens; left reorders on rows 0-5
        String[] rows = {"拒绝接收取消订单去支付 ChoosPayTypeActivity", "已完成再来一单查看评价 MyPingJiaListActivity",
                "已完成再来一单去评价 PingJiaActivity", "配送中再来一单确认送达", "拒绝接单再来一单投诉 TouSuActivity",
                "已接单再来一单催单", "已付款申请退款催单", "待支付取消订单去支付 ChoosPayTypeActivity"};
        for (int i = 0; i < 8; i++) {
            String[] want = rows[i].split(" ");
            assertEquals(want[0], text(row(i), R.id.tv_state) + text(row(i), R.id.tv_qxiao) + text(row(i), R.id.zhifu));
            if (want.length > 1) {
                assertEquals(want[1], opened(click(i, R.id.zhifu)));
            }
            if (i < 6) assertEquals("s1", click(i, R.id.tv_qxiao).getStringExtra("shopUid"));
        }
        Intent detail = click(3, 0);
        assertEquals("DetailOrderActivity" + sn[4] + "4", opened(detail) + detail.getStringExtra("orderSn") + detail.getStringExtra("orderState"));

        // cancel (0), refund (1), remind (2), confirm delivery (4): the server refuses each in another state
        click(7, R.id.tv_qxiao);
        // The two oldest rows are removed first, which keeps rows 0-5 pointing at the same orders
        // for the clicks that follow.
        confirmDialog();
        waitFor(() -> rows() == 7);
        click(6, R.id.tv_qxiao);
        confirmDialog();
        waitFor(() -> rows() == 6);
        click(5, R.id.zhifu);
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        click(3, R.id.zhifu);
        // the refund applied for is left out after the reload and listed in 我的退款
        waitFor(() -> rows() == 6 && text(row(3), R.id.tv_state).equals("已完成"));
        MyTuiKuanActivity refunds = Robolectric.setupActivity(MyTuiKuanActivity.class);
        PullToRefreshListView list = refunds.findViewById(R.id.listView);
        waitFor(() -> adapter(list).getCount() == 1);
        click(adapter(list).getView(0, null, null));
        detail = shadowOf(refunds).getNextStartedActivity();
        // The refund list reports the refunded order with orderState 11, not the 1 it had in the
        // tab.
        assertEquals("DetailOrderActivity" + sn[1] + "11", opened(detail) + detail.getStringExtra("orderSn") + detail.getStringExtra("orderState"));
    }
}
