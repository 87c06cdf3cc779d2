/*
 * Tests the submit-order screen, the pay chooser it opens and the refusals it makes. openSubmit
 * logs in, optionally saves an address, and adds f11 to s1's cart twice. It sends the resulting
 * cart as the listcart extra with shop totals and waits for the computed fields to fill. The
 * static token is shared with orders(), which lists the current account's orders on the server.
 * The tests cover online payment through ChoosPayTypeActivity, cash and balance orders returning
 * home, and refusals for a missing address or a short balance.
 */
package com.dalvirex.paotui.center.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.MainActivity;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.CartListBean;
import com.dalvirex.paotui.center.QianBaoActivity;
import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.pay.PayService;
import com.dalvirex.utils.Tools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SubmitOrderActivityTest extends AppTestBase {
    /**
     * Each openSubmit overwrites token with a fresh login, and orders() reads it, so orders()
     * always queries the newest account session.
     */
    public static String token;

    /** Two 牛肉面 in 老街面馆's cart (36 food, 2 packing, 3 delivery, 5 off), submit screen as the goods tab opens it. */
    public static SubmitOrderActivity openSubmit(boolean withAddress) {
        token = login();
        if (withAddress) post("api/member/address/saveAddress", "access_id", token, "address", "晨光咖啡", "addrDetail", "1号");
        post("api/member/cart/updateCart", "access_id", token, "shopUid", "s1", "foodUid", "f11", "num", "1");
        // Only the second update's response is kept. It reflects the cart after both adds, so the
        // listed item has quantity 2.
        JsonObject cart = post("api/member/cart/updateCart", "access_id", token, "shopUid", "s1", "foodUid", "f11", "num", "1");
        // The cart JSON is turned into CartListBean with the app's Gson, and its list is copied
        // into an ArrayList. That lets it travel as a Serializable extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("listcart", new ArrayList<>(Tools.getInstance().getGson().fromJson(cart, CartListBean.class).getResult()))
                .putExtra("shopname", "老街面馆").putExtra("shopuid", "s1").putExtra("shopAllprice", 36.0)
                .putExtra("shoppsprice", 3.0).putExtra("deliveryByPlatform", "1");
        SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        // Prices and the chosen address load asynchronously. The test waits until both price
        // fields are filled, and also the address when one was saved.
        waitFor(() -> text(a, R.id.tv_lostmoney).length() > 0 && text(a, R.id.goodsTotalMoney).length() > 0
                && (!withAddress || text(a, R.id.tv_select).length() > 0));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }



    static JsonArray orders() {
        // The tests read element 0 of this list as the order just placed.
        return post("api/member/order/getMyOrderList", "access_id", token, "orderState", "-1").getAsJsonArray("result");
    }

    @Test
    public void onlineOrderOpensPayWhichAnswersUnpaid() throws Exception {
        SubmitOrderActivity a = openSubmit(true);
        assertEquals("晨光咖啡1号", text(a, R.id.tv_select));
        assertEquals("￥2.0", text(a, R.id.tv_dbaoprice));
        assertEquals("-￥5.0", text(a, R.id.tv_discountmoney));
        // The amount due is 36 food + 2 packing + 3 delivery − 5 discount = 36.
        assertEquals("需付￥36.0", text(a, R.id.goodsTotalMoney));
        click(a, R.id.tv_order_submit);
        // An online submit closes the form and starts the pay chooser with the order number of the
        // newest order.
        waitFor(a::isFinishing);
        Intent pay = shadowOf(a).getNextStartedActivity();
        String sn = orders().get(0).getAsJsonObject().get("orderSn").getAsString();
        assertEquals(sn, pay.getStringExtra("orderSn"));
        ChoosPayTypeActivity p = Robolectric.buildActivity(ChoosPayTypeActivity.class, pay).setup().get();
        assertEquals("￥36.0", text(p, R.id.tv_amount));
        assertEquals("老街面馆", text(p, R.id.tv_shopname));
        // The order has not yet been marked paid, so the first attempt shows the unpaid toast,
        // keeps the chooser open and leaves the order in state "0".
        click(p, R.id.tv_alipay);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertEquals("0", orders().get(0).getAsJsonObject().get("userOrderState").getAsString());
        // Marking the order paid in PayService makes the next payment attempt, through the other
        // button, succeed and close the chooser.
        PayService.setPaid(sn);
        click(p, R.id.tv_wxpay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void cashAndBalanceOrdersGoBackHome() throws Exception {
        // One pass for each of the two non-online payment checkboxes.
        for (int type : new int[]{R.id.cb_hdfkuan, R.id.cb_yepay}) {
            login();
            // Main and shop screens are opened first. Submitting must then finish the shop screen
            // and the form, leave main running and start no new activity.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                    new Intent().putExtra("shopUid", "s1").putExtra("shopName", "老街面馆")).setup().get();
            SubmitOrderActivity a = openSubmit(true);
            click(a, R.id.ll_sedashijian);
            // The second entry of the delivery-time dialog is chosen, and the text it shows must
            // be stored as the order's deliverTime.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            String time = text(a, R.id.tv_sdsjian);
            click(a, type);
            click(a, R.id.tv_order_submit);
            waitFor(() -> shop.isFinishing() && a.isFinishing());
            assertFalse(main.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
            JsonObject o = orders().get(0).getAsJsonObject();
            // Both the cash and the balance order are in state "1" at once, with no pay step.
            assertEquals("1", o.get("userOrderState").getAsString());
            assertEquals(time, o.get("deliverTime").getAsString());
        }
        QianBaoActivity wallet = Robolectric.setupActivity(QianBaoActivity.class);
        // Only the balance pass spends money: the 100.0 stored at login minus the 36 due leaves
        // ￥64.0.
        waitFor(() -> text(wallet, R.id.tv_money).equals("￥64.0"));
    }

    @Test
    public void noAddressOrShortBalanceIsRefused() throws Exception {
        SubmitOrderActivity a = openSubmit(false);
        click(a, R.id.tv_order_submit);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address the submit is refused, the address field stays empty and no order is
        // created.
        assertEquals("", text(a, R.id.tv_select));
        assertEquals(0, orders().size());
        // a balance order of the cart's two 牛肉面 and two more (72) leaves 28 of the 100
        String address = post("api/member/address/saveAddress", "access_id", token, "address", "A").get("result").getAsString();
        post("api/member/cart/updateCart", "access_id", token, "shopUid", "s1", "foodUid", "f11", "num", "2");
        post("api/member/order/saveCartOrder", "access_id", token, "shopUid", "s1", "addressUid", address, "payType", "4");
        // The new form needs 36 against the 28 left, so the balance choice is refused and the
        // order count stays at the one balance order.
        SubmitOrderActivity c = openSubmit(true);
        click(c, R.id.cb_yepay);
        click(c, R.id.tv_order_submit);
        assertEquals("当前余额不足，请选择其他支付方式。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders().size());
    }
}
