/*
 * Tests the address list in its two uses. In one, an address is picked for SubmitOrderActivity and
 * then saved with the order; in the other, a new address is added through AddrSearchActivity and a
 * detail dialog. Activities are built one at a time, so each result is handed back with
 * receiveResult and the intent that opened the screen.
 */
package com.dalvirex.paotui.center.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.paotui.AddrSearchActivity;
import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.center.order.SubmitOrderActivity;
import com.dalvirex.paotui.center.order.SubmitOrderActivityTest;
import com.dalvirex.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyAddressActivityTest extends AppTestBase {

    @Test
    public void chosenAddressGoesToSubmitOrder() throws Exception {
        SubmitOrderActivity submit = SubmitOrderActivityTest.openSubmit(true);
        // A second address is saved after the submit screen is open, so the list must load it from
        // the server and show two.
        post("api/member/address/saveAddress", "access_id", SubmitOrderActivityTest.token, "address", "人民广场", "addrDetail", "2号");
        click(submit, R.id.rl_address);
        Intent open = shadowOf(submit).getNextStartedActivity();
        MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class, open).setup().get();
        ListView lv = a.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 2);
        // Position 1 is the second address, the one just saved with 2号.
        lv.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(a).getResultCode());
        // Results are not routed between separately built activities, so the picker's result code
        // 1 and its intent are passed to the submit screen by hand.
        shadowOf(submit).receiveResult(open, 1, shadowOf(a).getResultIntent());
        // The screen joins address and detail with no space, while the order saved on the server
        // holds them with one.
        assertEquals("人民广场2号", ((TextView) submit.findViewById(R.id.tv_select)).getText().toString());
        click(submit, R.id.tv_order_submit);
        waitFor(submit::isFinishing);
        JsonObject o = post("api/member/order/getMyOrderList", "access_id", SubmitOrderActivityTest.token)
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("人民广场 2号", o.get("address").getAsString());
    }

    @Test
    public void addAddressThroughSearch() throws Exception {
        String token = login();
        // Gives the search screen its starting point; the key lontitude is used as spelled.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "latitude", "31.2304");
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "lontitude", "121.4737");
        MyAddressActivity a = Robolectric.setupActivity(MyAddressActivity.class);
        click(a, R.id.tv_addaddr);
        Intent open = shadowOf(a).getNextStartedActivity();
        AddrSearchActivity s = Robolectric.buildActivity(AddrSearchActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) s.findViewById(R.id.pulllistView)).getRefreshableView();
        // Waits until the list holds at least one row beyond its header and footer views.
        waitFor(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The adapter counts header views, so the first data row sits at position
        // getHeaderViewsCount.
        click(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
        Intent picked = shadowOf(s).getResultIntent();
        assertTrue(picked.getStringExtra("address").length() > 0);
        // The saved address is expected to be the picked address followed by its name.
        String place = picked.getStringExtra("address") + picked.getStringExtra("addrName");
        shadowOf(a).receiveResult(open, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("3号楼201");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        ListView lv = a.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 1);
        JsonObject saved = post("api/member/address/findMyAddressList", "access_id", token)
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals(place, saved.get("address").getAsString());
        assertEquals("3号楼201", saved.get("addrDetail").getAsString());
    }
}
