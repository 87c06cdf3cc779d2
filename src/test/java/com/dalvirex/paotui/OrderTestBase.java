/*
 * Gives order tests a logged-in member with one saved address. Orders are built through the cart
 * endpoints and pushed through states by the control endpoint. Helpers read rows and dialogs and
 * name the activity an intent starts.
 */
package com.dalvirex.paotui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowAlertDialog;

/** Orders made as the member makes them, moved on as the shop and courier would. */
public abstract class OrderTestBase extends AppTestBase {
    /**
     * Set by the first order call and reused afterwards, so review needs an earlier order call.
     */
    protected String token;
    private String address;

    /** An online order of 2 牛肉面 at 老街面馆 put in the given states; answers its orderSn. */
    protected String order(String... states) {
        // The first call logs in and saves the one address that every later order of this instance
        // uses.
        if (token == null) {
            token = login();
            address = post("api/member/address/saveAddress", "access_id", token, "address", "人民广场", "addrDetail", "1号")
                    .get("result").getAsString();
        }
        post("api/member/cart/updateCart", "access_id", token, "shopUid", "s1", "foodUid", "f11", "num", "2");
        String sn = post("api/member/order/saveCartOrder", "access_id", token, "shopUid", "s1", "addressUid", address,
                "remark", "少辣", "payType", "0").getAsJsonObject("result").get("orderSn").getAsString();
        // States are posted in the order given; with none, the order stays as saved.
        for (String s : states) post("api/control/setOrderState", "orderSn", sn, "state", s);
        return sn;
    }

    protected void review(String sn) {
        post("api/member/comment/saveFoodComment", "access_id", token, "orderSn", sn, "content", "好吃");
    }

    protected static void confirmDialog() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String opened(Intent it) {
        // The greedy pattern strips everything up to the last dot, so a.b.PingJiaActivity gives
        // PingJiaActivity.
        return it.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    protected static BaseAdapter adapter(PullToRefreshListView list) {
        // The refreshable ListView wraps the app's adapter in a HeaderViewListAdapter. Unwrapping
        // it gives counts and positions without headers or footers.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }
}
