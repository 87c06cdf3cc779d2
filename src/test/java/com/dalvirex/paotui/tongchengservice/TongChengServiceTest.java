/*
 * Tests the four city service forms: express, buying, driver and general service. A fresh login
 * runs before each test. open passes uid and state extras only when an existing request is edited.
 * fill sets id and text pairs, and pickType chooses an entry from a list dialog. submit waits for
 * the form to close with the success toast, and field then reads the saved value back from the
 * server. seed saves a request through a member endpoint and sets its state through the control
 * endpoint, so tests can open forms in states 0 to 3.
 */
package com.dalvirex.paotui.tongchengservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.center.order.ChoosPayTypeActivity;
import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class TongChengServiceTest extends AppTestBase {
    private String token;

    @Before
    public void logIn() {
        token = login();
    }

    private static Activity open(Class<?> c, String uid, String state) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
        // state is only sent together with a uid. Without one the form opens empty for a new
        // request.
        if (uid != null) it.putExtra("uid", uid).putExtra("state", state);
        return (Activity) Robolectric.buildActivity((Class<Activity>) c, it).setup().get();
    }

    private static void fill(Activity a, Object... idText) {
        // Ids and texts alternate, and each id is unboxed from its Integer.
        for (int i = 0; i < idText.length; i += 2) ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    private static void click(Activity a, Object id) {
        // Casting down to int makes the call resolve to the base class's click(Activity, int)
        // rather than back into this Object overload.
        click(a, (int) (Integer) id);
    }

    private static String text(Activity a, Object id) {
        return ((TextView) a.findViewById((Integer) id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // This is read again on every call, so each helper sees the dialog shown most recently.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons click through the main looper. */
    private static void press(int which) {
        click(dialog().getButton(which));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickType(Activity a, Object id, int pos) {
        click(a, id);
        // The list dialog may show after the click returns, so the test waits for it and its list
        // before choosing position pos.
        waitFor(() -> dialog().isShowing() && dialog().getListView() != null);
        shadowOf(dialog()).clickOnItem(pos);
    }

    private static void submit(Activity a) {
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        // The toast is checked only after the form has closed, which it does once the server has
        // accepted the save.
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    private static void pay(Activity a, int id, String amount) {
        click(a, id);
        ((EditText) shadowOf(dialog()).getView()).setText(amount);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private JsonArray mine() {
        return post("api/member/homeService/getMyHomeServiceList", "access_id", token).getAsJsonArray("result");
    }

    /** A field of the request (the newest for null) as the stand-in holds it. */
    private String field(String uid, String name) {
        // A null uid means the newest request, taken as element 0 of the account's list.
        uid = uid != null ? uid : mine().get(0).getAsJsonObject().get("uid").getAsString();
        return post("api/member/homeService/getHomeServiceDetail", "access_id", token, "serviceUid", uid)
                .getAsJsonObject("result").get(name).getAsString();
    }

    /** A request saved through the stand-in, then moved by the platform to the state. */
    private String seed(String path, String state, String... fields) {
        // List.of gives an immutable list, so it is copied into an ArrayList before the fields are
        // appended.
        List<String> all = new ArrayList<>(List.of("access_id", token));
        all.addAll(List.of(fields));
        String uid = post("api/member/homeService/" + path, all.toArray(new String[0])).get("result").getAsString();
        post("api/control/setServiceState", "uid", uid, "state", state);
        return uid;
    }

    @Test
    public void newExpressRequest() {
        Activity a = open(TongChengKuaiDiActivity.class, null, null);
        fill(a, R.id.et_time, "t", R.id.et_city, "c", R.id.et_fhaddr, "a", R.id.et_fhren, "n",
                R.id.et_fhtel, "1", R.id.et_shaddr, "b", R.id.et_shren, "m", R.id.et_shtel, "2", R.id.et_wpname, "g", R.id.et_jge, "9",
                R.id.et_zliang, "1");
        pickType(a, R.id.et_wplxing, 0);
        submit(a);
        // Position 0 of the goods-type dialog must be stored under goodsTypeName.
        assertEquals("文件", field(null, "goodsTypeName"));
    }

    @Test
    public void newBuyingRequest() {
        Activity a = open(TongChengDaigouActivity.class, null, null);
        fill(a, R.id.et_spname, "g", R.id.et_ysfyong, "9", R.id.et_city, "c", R.id.et_gmdzhi, "shop", R.id.et_shdzhi, "b",
                R.id.et_gmyqiu, "d", R.id.et_lxfshi, "1");
        submit(a);
        assertEquals("shop", field(null, "buyAddress"));
    }

    @Test
    public void newDriverRequest() {
        Activity a = open(TongChengDaijiaActivity.class, null, null);
        // The driver type is picked at position 1 before the text fields are filled.
        pickType(a, R.id.tv_dajiatype, 1);
        fill(a, R.id.et_time, "t", R.id.et_city, "c", R.id.et_cfdi, "a", R.id.et_mddi, "b", R.id.et_clxhao, "v", R.id.et_lxfshi, "1");
        submit(a);
        assertEquals("酒后代驾", field(null, "driverTypeName"));
    }

    @Test
    public void newServiceRequest() {
        Activity a = open(TongChengFuwuActivity.class, null, null);
        pickType(a, R.id.tv_sertype, 2);
        fill(a, R.id.et_time, "t", R.id.et_city, "c", R.id.et_fwaddr, "a", R.id.et_fwnrong, "w", R.id.et_fwyqiu, "d",
                R.id.et_lxfshi, "1");
        submit(a);
        assertEquals("搬家", field(null, "serviceTypeName"));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // With nothing entered, each form shows the toast of its first check and stays open.
        Object[][] cases = {{TongChengKuaiDiActivity.class, "请选择时间"}, {TongChengDaigouActivity.class, "请商品名称"},
                {TongChengDaijiaActivity.class, "请选择代驾类型"}, {TongChengFuwuActivity.class, "请选择服务类型"}};
        for (Object[] c : cases) {
            Activity a = open((Class<?>) c[0], null, null);
            click(a, R.id.submit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void typeAndTimePickers() {
        // form, type view, type label, time view, third type
        Object[][] forms = {{TongChengKuaiDiActivity.class, R.id.et_wplxingimg, R.id.et_wplxing, R.id.et_timeimg, "数码产品"},
                {TongChengDaijiaActivity.class, R.id.iv_dajiatype, R.id.tv_dajiatype, R.id.iv_time, "长途代驾"},
                {TongChengFuwuActivity.class, R.id.tv_mosth, R.id.tv_sertype, R.id.tv_timesubmit, "搬家"}};
        // Same pattern as the form's time text, so both can be compared as strings.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Object[] form : forms) {
            // The time is taken before opening the form. Accepting it or the time after lets the
            // check pass when a minute boundary falls during the test.
            String before = f.format(new Date());
            Activity a = open((Class<?>) form[0], null, null);
            pickType(a, form[1], 2);
            assertEquals(form[4], text(a, form[2]));
            click(a, form[3]);
            // Confirming the picker untouched writes the current time into the field.
            press(AlertDialog.BUTTON_POSITIVE);
            String seeded = text(a, R.id.et_time);
            assertTrue(seeded.equals(before) || seeded.equals(f.format(new Date())));
            click(a, form[3]);
            ViewGroup v = (ViewGroup) shadowOf(dialog()).getView();
            ((DatePicker) v.getChildAt(0)).updateDate(2030, 0, 2);
            TimePicker t = (TimePicker) v.getChildAt(1);
            t.setHour(9);
            t.setMinute(5);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals("2030-01-02 09:05", text(a, R.id.et_time));
        }
    }

    @Test
    public void editRequest() {
        String uid = seed("saveHomeBuy", "0", "goodsName", "g", "budget", "9", "cityName", "c", "buyAddress", "a", "addressTo", "b",
                "demand", "d", "telephone", "1");
        Activity a = open(TongChengDaigouActivity.class, uid, "0");
        // The form fills from the server detail asynchronously. In state 0 the submit button reads
        // as edit, and resubmitting updates the stored demand.
        waitFor(() -> text(a, R.id.et_gmyqiu).equals("d"));
        assertEquals("修改", text(a, R.id.submit));
        fill(a, R.id.et_gmyqiu, "e");
        submit(a);
        assertEquals("e", field(uid, "demand"));
    }

    @Test
    public void payOffline() {
        String uid = seed("saveHomeDelivery", "1", "goodsName", "g");
        Activity a = open(TongChengKuaiDiActivity.class, uid, "1");
        waitFor(() -> text(a, R.id.et_wpname).equals("g"));
        // In state 1 the fields are locked and submit asks for an amount instead. An empty amount
        // is refused, while 30 is stored as 30.0 and moves the request to state 2, where submit is
        // hidden.
        assertFalse(a.findViewById(R.id.et_fhaddr).isEnabled());
        pay(a, R.id.submit, "");
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        pay(a, R.id.submit, "30");
        waitFor(a::isFinishing);
        assertEquals("30.0", field(uid, "paidAmount"));
        assertEquals("2", field(uid, "state"));
        assertEquals(View.GONE, open(TongChengKuaiDiActivity.class, uid, "2").findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void payOnline() {
        String uid = seed("saveHomeDriver", "1", "carType", "v");
        Activity a = open(TongChengDaijiaActivity.class, uid, "1");
        waitFor(() -> text(a, R.id.et_clxhao).equals("v"));
        // The online pay button opens the amount dialog, then the pay chooser. It carries the
        // orderSn from the request detail and the amount as typed.
        pay(a, R.id.submit2, "45");
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosPayTypeActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(field(uid, "orderSn"), it.getStringExtra("orderSn"));
        assertEquals("同城代驾", it.getStringExtra("shopName"));
        assertEquals("45", it.getStringExtra("orderAmount"));
        // online pay waits for the detail, which holds the order number
        for (Class<?> c : new Class<?>[]{TongChengKuaiDiActivity.class, TongChengDaigouActivity.class,
                TongChengDaijiaActivity.class, TongChengFuwuActivity.class}) {
            Activity[] form = new Activity[1];
            // Opened offline, the detail never arrives, so the online pay button shows no dialog.
            // The one-slot array lets the lambda hand the activity out.
            offline(() -> form[0] = open(c, uid, "1"));
            click(form[0], R.id.submit2);
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void deleteFinishedRequest() {
        String uid = seed("saveHomeService", "3", "content", "w");
        Activity a = open(TongChengFuwuActivity.class, uid, "3");
        waitFor(() -> text(a, R.id.et_fwnrong).equals("w"));
        // In state 3 the submit button leads to deletion once the dialog's negative button is
        // pressed. The form then closes and the account's list is empty.
        click(a, R.id.submit);
        press(AlertDialog.BUTTON_NEGATIVE);
        waitFor(a::isFinishing);
        assertTrue(mine().isEmpty());
    }
}
