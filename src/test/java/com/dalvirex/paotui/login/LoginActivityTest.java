/*
 * Drives LoginActivity, reached both from the me tab and directly. submit types a phone and
 * password and presses login, and pref reads values back through SharePreferenceUtil. A good login
 * stores the token, phone, password and balance, finishes the login screen and opens main. Empty
 * fields or a wrong password are refused with nothing stored. A stored token the server does not
 * know is refused as soon as the me tab needs it.
 */
package com.dalvirex.paotui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.MainActivity;
import com.dalvirex.paotui.R;
import com.dalvirex.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private static String pref(Activity a, String key) {
        return SharePreferenceUtil.getSharedStringData(a, key);
    }

    private static void submit(Activity a, String phone, String password) throws InterruptedException {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        click(a.findViewById(R.id.btn_login));
    }

    @Test
    public void meTabWithoutTokenOpensLoginWhichStoresTokenAndOpensMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 3 of the tab group is the me tab. With no stored token, clicking it starts
        // LoginActivity and finishes main.
        click(((RadioGroup) main.findViewById(R.id.radio_group_main)).getChildAt(3));
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        submit(login, "13800000000", "123456");
        // The login round trip is asynchronous, so the test waits for the login screen to finish
        // before reading the stored values.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The server's token is 32 characters long.
        assertEquals(32, pref(login, "access_id").length());
        assertEquals("13800000000", pref(login, "phone"));
        assertEquals("123456", pref(login, "password"));
        // The balance is stored as the string form of a double.
        assertEquals("100.0", pref(login, "money"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedAndNothingStored() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty phone and empty password checks show their toasts at once, without a server
        // call. Only the wrong-password case has to wait for the reply.
        submit(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000000", "654321");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A key that was never written reads back as an empty string, which shows that nothing was
        // stored on refusal.
        assertEquals("", pref(login, "access_id"));
        assertEquals("", pref(login, "password"));
    }

    @Test
    public void memberPathWithUnknownTokenIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is written after main is created, so it is the tab click that sends it and
        // gets the server's refusal.
        SharePreferenceUtil.setSharedStringData(main, "access_id", "expired");
        click(((RadioGroup) main.findViewById(R.id.radio_group_main)).getChildAt(3));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
