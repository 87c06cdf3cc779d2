/*
 * Tests the order state log, the review form and the complaint form against the backend that
 * post() reaches. The order helper logs in, saves an address and puts one f11 from shop s1 in the
 * cart. It then places a cash order and pushes it through each given state with the control
 * endpoint. start builds an activity whose string extras are given as key and value pairs. rows
 * unwraps the data adapter of a pull-to-refresh list, and text reads a TextView by id. Each test
 * first builds its order through the endpoints, then drives the screen and checks toasts, row
 * views or the server's copy.
 */
package com.dalvirex.paotui.center.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.shop.ShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderLogReviewComplainTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Logs in and places a cash order of 牛肉面 at s1, then moves it through states as shop and courier. */
    public static String order(String... states) {
        // The returned token is passed as access_id on every member call below.
        String t = login();
        String addr = post("api/member/address/saveAddress", "access_id", t, "address", "人民广场", "addrDetail", "1号")
                .get("result").getAsString();
        post("api/member/cart/updateCart", "access_id", t, "shopUid", "s1", "foodUid", "f11", "num", "1");
        // saveCartOrder orders whatever sits in s1's cart, so the cart update above must come
        // first. The orderSn it returns is the key the control endpoint uses.
        String sn = post("api/member/order/saveCartOrder", "access_id", t, "shopUid", "s1", "addressUid", addr, "payType", "3")
                .getAsJsonObject("result").get("orderSn").getAsString();
        // States are applied in argument order, one call each. order("2", "4", "5") leaves the
        // order in state 5 after it has passed through 2 and 4.
        for (String s : states) post("api/control/setOrderState", "orderSn", sn, "state", s);
        return sn;
    }

    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras are read in pairs, with the key at an even index and its value next. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // setup() drives the activity through create, start and resume to a visible state before
        // it is returned.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static ListAdapter rows(PullToRefreshListView l) {
        // The refreshable ListView wraps its adapter in a HeaderViewListAdapter. Unwrapping it
        // gives a count of data rows only, without the header or footer views.
        return ((HeaderViewListAdapter) l.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void logShowsIconPerUserTypeLabelsByStateAndRefreshes() {
        String sn = order("2", "4", "5");
        OrderStateActivity a = start(OrderStateActivity.class, "odersn", sn, "oderstate", "5");
        // The log gets one row for placing the order and one per state change. The three changes
        // give four rows, and the expected icons follow that row order.
        waitFor(() -> rows(a.listView).getCount() == 4);
        int[] icons = {R.drawable.yhu, R.drawable.sjia, R.drawable.psong, R.drawable.psong1};
        for (int i = 0; i < 4; i++) {
            View row = rows(a.listView).getView(i, null, a.listView.getRefreshableView());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
            // Only the last row's label is checked, against the text for the finished state 5.
            if (i == 3) assertEquals("订单已完成", text(row, R.id.tv_state));
        }
        post("api/control/setOrderState", "orderSn", sn, "state", "6");
        // State 6 is set on the server first, so a pull-down reload must bring a fifth row.
        a.onPullDownToRefresh(a.listView);
        waitFor(() -> rows(a.listView).getCount() == 5);
        // Inside offline the reload fails. The check below shows that a failed request leaves the
        // spinner off.
        offline(() -> {
            a.listView.setRefreshing(false);
            a.onPullDownToRefresh(a.listView);
        });
        assertFalse(a.listView.isRefreshing());

        // Each row holds the oderstate extra and the expected texts of the two bottom buttons. The
        // same order is reused every time, so the extra alone decides the labels.
        String[][] labels = {{"0", "取消订单", "立即支付"}, {"1", "取消订单", "催单"}, {"2", "再来一单", "确认送达"},
                {"4", "再来一单", "确认送达"}, {"5", "再来一单", "去评价"}, {"6", "再来一单", "投诉"}, {"3", "再来一单", "投诉"}};
        for (String[] l : labels) {
            OrderStateActivity s = start(OrderStateActivity.class, "odersn", sn, "oderstate", l[0]);
            View root = s.getWindow().getDecorView();
            assertEquals(l[1], text(root, R.id.tv_bottom1));
            assertEquals(l[2], text(root, R.id.tv_bottom2));
            // The third bottom button is shown only for state 3 and is gone for every other state
            // in the table.
            assertEquals(l[0].equals("3") ? View.VISIBLE : View.GONE, root.findViewById(R.id.tv_bottom3).getVisibility());
        }
    }

    @Test
    public void reviewWithTwoPhotosReachesShopCommentsAndEmptyTextIsRefused() throws Exception {
        String sn = order("2", "4", "5");
        PingJiaActivity a = start(PingJiaActivity.class, "orderSn", sn);
        // Submitting with empty text is refused with a toast before any upload.
        click(a.findViewById(R.id.tv_submit));
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        File file = tmp.newFile("dish.png");
        Files.write(file.toPath(), png);
        GridView grid = a.findViewById(R.id.gv_photo);
        // Each slot starts as an empty string. Clicking it must start an ACTION_PICK for result,
        // and feeding back the file URI replaces the slot with the file's path. Two picks leave
        // two items.
        for (int i = 0; i < 2; i++) {
            assertEquals("", grid.getAdapter().getItem(i));
            grid.performItemClick(null, i, i);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            assertEquals(file.getPath(), grid.getAdapter().getItem(i));
        }
        assertEquals(2, grid.getCount());
        a.et_pjia.setText("面很好吃");
        click(a.findViewById(R.id.tv_submit));
        // A submit with text finishes the form once the server has accepted it. After that the
        // order's isComment flag reads "1".
        waitFor(a::isFinishing);
        assertEquals("1", post("api/member/order/getOrderDetail", "access_id", login(), "orderSn", sn)
                .getAsJsonObject("result").getAsJsonObject("orderInfo").get("isComment").getAsString());

        ShopActivity shop = start(ShopActivity.class, "shopUid", "s1", "shopName", "老街面馆");
        click(shop.findViewById(R.id.top2));
        // The comments tab builds its list view only after the tab click, so the test waits for
        // the view to exist before it reads it.
        waitFor(() -> shop.findViewById(R.id.pulllistView) != null);
        PullToRefreshListView list = shop.findViewById(R.id.pulllistView);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("面很好吃", text(row, R.id.tv_plun));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_photo1).getVisibility());
        // imagePathList is one comma-separated string. The two uploads give two paths, and the
        // second one, fetched under BaseImgUrl, must return the same bytes that were written.
        String[] images = post("api/member/buy/getShopComment", "shopUid", "s1").getAsJsonObject("result")
                .getAsJsonArray("commentList").get(0).getAsJsonObject().get("imagePathList").getAsString().split(",");
        assertEquals(2, images.length);
        assertArrayEquals(png, new URL(com.dalvirex.utils.Utils.BaseImgUrl + images[1]).openStream().readAllBytes());
    }

    @Test
    public void complaintPrefillsPhoneAndRefusesEmptyFields() throws Exception {
        // The complaint is made against an order in state 3.
        String sn = order("3");
        TouSuActivity a = start(TouSuActivity.class, "orderSn", sn);
        // The contact field is prefilled with the phone number of the logged-in account.
        assertEquals("13800000000", a.et_lianxi.getText().toString());
        View submit = a.findViewById(R.id.btn_submit);
        click(submit);
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        a.et_yjian.setText("商家拒单");
        // A lone space counts as an empty contact, so the contact toast follows.
        a.et_lianxi.setText(" ");
        click(submit);
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        a.et_lianxi.setText("13800000001");
        click(submit);
        // Only a filled complaint and contact are accepted. The form then closes and shows the
        // success toast.
        waitFor(a::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
    }
}
