/*
 * Checks that each of the five order entries on the me tab opens a list with exactly the one order
 * in its state. Five orders are placed in states 0, 1, 4, 3 and 5, plus one in state 2. Every list
 * must still hold one row, so the state-2 order appears in none of them. Clicking the row must
 * open the detail screen with that order's number and state. order, adapter, opened, click,
 * offline and waitFor come from OrderTestBase.
 */
package com.dalvirex.paotui.center.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.dalvirex.paotui.MainActivity;
import com.dalvirex.paotui.OrderTestBase;
import com.dalvirex.paotui.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderManagerActivityTest extends OrderTestBase {

    @Test
    public void eachEntryListsItsStateAndOpensTheDetail() {
        String[] states = {"0", "1", "4", "3", "5"}, sn = new String[5];
        for (int i = 0; i < 5; i++) sn[i] = order(states[i]);
        order("2");
        int[] entries = {R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((RadioButton) main.findViewById(R.id.radio3)));
        for (int i = 0; i < 5; i++) {
            click(main.findViewById(entries[i]));
            // The manager is built from the intent that the entry click started, so the extras set
            // by the entry decide which orders are listed.
            OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            PullToRefreshListView list = a.findViewById(R.id.listView);
            waitFor(() -> adapter(list).getCount() == 1);
            click(adapter(list).getView(0, null, null));
            Intent detail = shadowOf(a).getNextStartedActivity();
            // One joined string compares the opened class name, the order number and the state in
            // a single assertion.
            assertEquals("DetailOrderActivity" + sn[i] + states[i],
                    opened(detail) + detail.getStringExtra("orderSn") + detail.getStringExtra("orderState"));
        }
        // a failed refresh stops the spinner
        OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.listView);
        // The first load must finish before going offline, or the failing refresh would race the
        // initial fetch.
        waitFor(() -> adapter(list).getCount() == 1);
        offline(() -> {
            list.setRefreshing(false);
            a.onPullDownToRefresh(list);
        });
        assertFalse(list.isRefreshing());
    }
}
