/*
 * Tests ShopActivity for shop s1: collecting, the cart, the comments tab and the shop info tab.
 * open builds the screen with the shop's uid and name extras, and text reads a TextView by id.
 * review adds one f11 and places a cash order. It sets the order to state 5 and posts a comment
 * straight to saveFoodComment as a hand-built multipart request, with or without a file part. The
 * comment test uses it to seed eleven reviews before checking the counts, filters and paging.
 */
package com.dalvirex.paotui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.CartListBean;
import com.dalvirex.paotui.center.shoucang.MyShouCangActivity;
import com.dalvirex.paotui.center.order.SubmitOrderActivity;
import com.dalvirex.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopActivityTest extends AppTestBase {

    private static ShopActivity open() {
        return Robolectric.buildActivity(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopActivity.class).putExtra("shopUid", "s1").putExtra("shopName", "老街面馆")).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void collectAnswersServerMsgAndListsInFavourites() throws Exception {
        login();
        ShopActivity shop = open();
        // The same button toggles: the first click collects the shop and the second, further down,
        // removes it.
        click(shop.findViewById(R.id.submit));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ActivityController<MyShouCangActivity> fav = Robolectric.buildActivity(MyShouCangActivity.class).setup();
        LinearLayout rows = fav.get().findViewById(R.id.lt_shoplist);
        waitFor(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0));
        Intent it = shadowOf(fav.get()).getNextStartedActivity();
        assertEquals("s1老街面馆", it.getStringExtra("shopUid") + it.getStringExtra("shopName"));
        click(shop.findViewById(R.id.submit));
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Pausing and resuming makes the favourites screen reload, so the removed shop drops out
        // of the list.
        fav.pause().resume();
        waitFor(() -> rows.getChildCount() == 0);
    }

    @Test
    public void cartChangesOnServerAndSettlesToSubmitOrder() throws Exception {
        login();
        ShopActivity shop = open();
        LinearLayout foods = shop.findViewById(R.id.lt_foods);
        TextView total = shop.findViewById(R.id.tv_allprice);
        waitFor(() -> foods.getChildCount() == 3);
        click(shop.findViewById(R.id.tv_jiesuan));
        // Settling an empty cart is refused with a toast and starts nothing.
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
        // Step by step: plus on row 0 gives 18, plus again gives 36, plus on row 2 adds 3 for 39,
        // and minus on row 0 gives 21. The cart ends with one of each item.
        int[] rows = {0, 0, 2, 0};
        String[] totals = {"18.0", "36.0", "39.0", "21.0"};
        for (int i = 0; i < 4; i++) {
            // The first three steps press plus and the last presses minus.
            click(foods.getChildAt(rows[i]).findViewById(i < 3 ? R.id.tv_plus : R.id.tv_minus));
            // A new local for each step lets the waiting lambda capture it.
            String want = "共￥" + totals[i];
            waitFor(() -> want.equals(total.getText().toString()));
        }
        assertEquals("1", ((TextView) foods.getChildAt(2).findViewById(R.id.tv_num)).getText().toString());
        click(shop.findViewById(R.id.tv_jiesuan));
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The extra comes back as a raw Serializable, hence the unchecked List cast.
        List<CartListBean.CartListResult> cart = (List) intent.getSerializableExtra("listcart");
        assertEquals("牛肉面x1 卤蛋x1", cart.get(0).getFoodName() + "x" + cart.get(0).getFoodNum() + " "
                + cart.get(1).getFoodName() + "x" + cart.get(1).getFoodNum());
        // The settled food total of 21.0 is passed as shopAllprice, with delivery 3.0 kept
        // separate in shoppsprice.
        assertEquals("老街面馆 s1 21.0 3.0 1", intent.getStringExtra("shopname") + " " + intent.getStringExtra("shopuid") + " "
                + intent.getDoubleExtra("shopAllprice", 0) + " " + intent.getDoubleExtra("shoppsprice", 0) + " "
                + intent.getStringExtra("deliveryByPlatform"));
    }

    /** Reviews a finished order at s1 with the stars, with a photo or none. */
    private static void review(String token, String address, int star, boolean photo) throws Exception {
        post("api/member/cart/updateCart", "access_id", token, "shopUid", "s1", "foodUid", "f11", "num", "1");
        String sn = post("api/member/order/saveCartOrder", "access_id", token, "shopUid", "s1", "addressUid", address,
                "payType", "3").getAsJsonObject("result").get("orderSn").getAsString();
        post("api/control/setOrderState", "orderSn", sn, "state", "5");
        // Both star fields take the same value, so a single number decides which rating bucket the
        // review falls in.
        HttpURLConnection c = (HttpURLConnection) new URL(Utils.BaseUrl + "api/member/comment/saveFoodComment?access_id="
                + token + "&orderSn=" + sn + "&content=ok&foodStar=" + star + "&serviceStar=" + star).openConnection();
        c.setDoOutput(true);
        // The multipart body is built by hand with boundary "b". A photo adds one file part named
        // f with a one-byte body, and without one only the closing boundary is sent.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        c.getOutputStream().write(((photo ? "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"p.png\"\r\n\r\nP\r\n"
                : "") + "--b--\r\n").getBytes());
        // Opening the input stream completes the exchange. For an HTTP error status
        // HttpURLConnection throws IOException, which fails the test.
        c.getInputStream().close();
    }

    @Test
    public void commentsFilterOnlyTextAndPaging() throws Exception {
        String token = login();
        String address = post("api/member/address/saveAddress", "access_id", token, "address", "A").get("result").getAsString();
        // Nine five-star reviews, one three-star with a photo and one one-star give the counts 11,
        // 9, 1 and 1 checked below.
        for (int i = 0; i < 9; i++) review(token, address, 5, false);
        review(token, address, 3, true);
        review(token, address, 1, false);
        ShopActivity shop = open();
        click(shop.findViewById(R.id.top2));
        waitFor(() -> shop.findViewById(R.id.tv_qping) != null && "全部(11)".equals(text(shop, R.id.tv_qping)));
        assertEquals("好评(9) 中评(1) 差评(1)", text(shop, R.id.tv_hping) + " " + text(shop, R.id.tv_zping) + " "
                + text(shop, R.id.tv_cping));
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.pulllistView)).getRefreshableView();
        java.util.function.IntSupplier rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        // The first load shows ten of the eleven reviews, leaving one for the next page.
        waitFor(() -> rows.getAsInt() == 10);
        // a failed refresh stops the spinner, and a failed page is the next one asked for
        PullToRefreshListView pull = shop.findViewById(R.id.pulllistView);
        offline(() -> {
            pull.setRefreshing(false);
            shop.jf2Fragment.onPullDownToRefresh(pull);
        });
        assertFalse(pull.isRefreshing());
        // The offline pull-up fails. The next pull-up fetches that same page and brings the
        // eleventh row.
        offline(() -> shop.jf2Fragment.onPullUpToRefresh(null));
        shop.jf2Fragment.onPullUpToRefresh(null);
        waitFor(() -> rows.getAsInt() == 11);
        // The middle filter shows only the three-star review. Only-text removes it because it
        // carries a photo. With only-text still on, the low filter shows the one-star review,
        // which has no photo.
        click(shop.findViewById(R.id.tv_zping));
        waitFor(() -> rows.getAsInt() == 1);
        click(shop.findViewById(R.id.cb_onlytext));
        waitFor(() -> rows.getAsInt() == 0);
        click(shop.findViewById(R.id.tv_cping));
        waitFor(() -> rows.getAsInt() == 1);
    }

    @Test
    public void shopInfoWithBlurredHeaderAndCall() throws Exception {
        login();
        ShopActivity shop = open();
        click(shop.findViewById(R.id.top3));
        // The info tab is built lazily. The wait also covers the header background, which becomes
        // a BitmapDrawable once the blurred image is set.
        waitFor(() -> shop.findViewById(R.id.rt_shop) != null
                && shop.findViewById(R.id.rt_shop).getBackground() instanceof BitmapDrawable);
        assertEquals("老街面馆|起送￥15.0 |配送￥3.0 | 10分钟送达|商家地址 黄浦区南京东路100号", text(shop, R.id.tv_shopname)
                + "|" + text(shop, R.id.tv_shopinfo) + "|" + text(shop, R.id.tv_shopaddr));
        click(shop.findViewById(R.id.shop_telephone));
        // Confirming the call dialog posts its handler to the main looper. Idling the looper runs
        // it before the started intent is read.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:02160000001", call.getAction() + " " + call.getDataString());
    }
}
