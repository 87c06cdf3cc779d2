/*
 * Tests DetailOrderActivity for orders made through OrderTestBase: the figures and texts it shows,
 * the pair of buttons for each state and what they start, and the courier track opened from the
 * map. open must come first, since text and click read the activity it stores in a. click answers
 * the intent the tap started, or null when there was none.
 */
package com.dalvirex.paotui.center.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dalvirex.baidu.trackshow.TrackActivity;
import com.dalvirex.paotui.OrderTestBase;
import com.dalvirex.paotui.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DetailOrderActivityTest extends OrderTestBase {
    private DetailOrderActivity a;

    private void open(String sn, String state) {
        a = Robolectric.buildActivity(DetailOrderActivity.class,
                new Intent().putExtra("orderSn", sn).putExtra("orderState", state)).setup().get();
        // The order number appears only once the detail has loaded, so this is the wait for the
        // server's answer.
        waitFor(() -> text(R.id.tv_ddhao).equals(sn));
    }

    private String text(int id) {
        // Searches the whole window, not just the content view.
        return text(a.getWindow().getDecorView(), id);
    }

    private Intent click(int id) {
        click(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void paidOrderShowsWhatTheServerHolds() {
        String sn = order("1");
        open(sn, "1");
        String shown = "";
        // All fields are joined with |, so one assertion shows every value that differs.
        for (int id : new int[]{R.id.tv_cartprice, R.id.tv_dbaoprice, R.id.tv_psongprice, R.id.tv_yh, R.id.tv_jian,
                R.id.tv_subprice, R.id.tv_shxxi, R.id.tv_bzxxi, R.id.tv_psfang, R.id.tv_pssjian, R.id.tv_zffangshi,
                R.id.tv_shopname, R.id.tv_state1, R.id.cancel, R.id.zhifu}) shown += text(id) + "|";
        assertEquals("￥36.0|￥2.0|￥3.0|-￥5.0|-￥5.0|￥36.0|张三 13800000000 人民广场 1号|少辣|我跑配送|立即配送|在线支付|老街面馆|"
                + "订单已支付，等待商家接单|申请退款|催单|", shown);
        View item = ((ViewGroup) a.findViewById(R.id.lt_cartitem)).getChildAt(0);
        // The one cart item is 2 at ￥18.0, which matches the cart price of ￥36.0 above.
        assertEquals("牛肉面x2￥18.0", text(item, R.id.tv_name) + text(item, R.id.tv_num) + text(item, R.id.tv_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lt_qrcode).getVisibility());
        // In state 1 the QR code is shown and the map is hidden; the state 4 order below shows the
        // map.
        assertEquals(View.GONE, a.findViewById(R.id.bmapView).getVisibility());
        click(R.id.tv_order_submit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent log = click(R.id.tv_state_more);
        assertEquals("OrderStateActivity" + sn + "1", opened(log) + log.getStringExtra("odersn") + log.getStringExtra("oderstate"));
        click(R.id.cancel);
        confirmDialog();
        waitFor(a::isFinishing);
    }

    @Test
    public void bothButtonsOfEachState() {
        // states, right label, what it opens ("c": reviewed); the left one reorders
        String[] cases = {"2 催单", "3 投诉 TouSuActivity", "5 去评价 PingJiaActivity", "5 查看评价 MyPingJiaListActivity c",
                "6 去评价 PingJiaActivity", "11 投诉 TouSuActivity", "13 投诉 TouSuActivity"};
        for (String c : cases) {
            String[] w = c.split(" ");
            String sn = order(w[0]);
            if (w.length > 3) review(sn);
            open(sn, w[0]);
            assertEquals("再来一单" + w[1], text(R.id.cancel) + text(R.id.zhifu));
            assertEquals("s1", click(R.id.cancel).getStringExtra("shopUid"));
            // Two words mean the right button opens no screen and is disabled, as for 催单 in state
            // 2.
            if (w.length == 2) assertFalse(a.findViewById(R.id.zhifu).isEnabled());
            else assertEquals(w[2], opened(click(R.id.zhifu)));
        }
        open(order(), "0");
        assertEquals("取消订单立即支付", text(R.id.cancel) + text(R.id.zhifu));
        ChoosPayTypeActivity pay = Robolectric.buildActivity(ChoosPayTypeActivity.class, click(R.id.zhifu)).setup().get();
        // The pay screen built from the started intent shows the order's total of ￥36.0.
        assertEquals("￥36.0", text(pay.getWindow().getDecorView(), R.id.tv_amount));
        click(R.id.cancel);
        confirmDialog();
        waitFor(a::isFinishing);
        // Only the unpaid order above was cancelled; this is a new order in state 4.
        open(order("4"), "4");
        assertEquals("再来一单确认送达", text(R.id.cancel) + text(R.id.zhifu));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bmapView).getVisibility());
        click(R.id.zhifu);
        waitFor(a::isFinishing); // only a success closes the screen
        // before the detail has loaded, no button does anything
        offline(() -> a = Robolectric.buildActivity(DetailOrderActivity.class,
                new Intent().putExtra("orderSn", "x").putExtra("orderState", "0")).setup().get());
        for (int id : new int[]{R.id.cancel, R.id.zhifu, R.id.tv_state_more, R.id.get_in_one_order}) assertNull(click(id));
        // No confirm dialog is showing, so cancel opened none.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private BaiduMap tapMapForTrack(String sn) {
        // State 4 is the one where the map is visible.
        open(sn, "4");
        click(a.findViewById(R.id.bmapView));
        Intent track = shadowOf(a).getNextStartedActivity();
        // Answers the map of the TrackActivity built from the intent the map tap started.
        return ((MapView) Robolectric.buildActivity(TrackActivity.class, track).setup().get().findViewById(R.id.bmapView)).getMap();
    }

    @Test
    public void mapTapShowsTheCourierTrack() {
        String sn = order("4");
        tapMapForTrack(sn);
        // Before any courier position is posted, the track screen reports with a toast that there
        // is no track.
        waitFor(() -> "暂无配送轨迹".equals(ShadowToast.getTextOfLatestToast()));
        post("api/control/setOrderState", "orderSn", sn, "state", "4", "latitude", "31.23", "longitude", "121.47");
        // Two positions are posted in state 4; the map is expected to centre on the last one.
        post("api/control/setOrderState", "orderSn", sn, "state", "4", "latitude", "31.24", "longitude", "121.48");
        BaiduMap map = tapMapForTrack(sn);
        waitFor(() -> map.getMapStatus().target.latitude == 31.24);
        assertEquals(121.48, map.getMapStatus().target.longitude, 0);
        // Reads the map's private overlays list by reflection; two overlays are expected after the
        // two points.
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(map, "overlays")).size());
    }
}
