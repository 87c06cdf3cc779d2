/*
 * Tests the me tab (page 3 of MainActivity, Fragment4) end to end against the server: the login
 * redirect without a token, the nickname dialog, the head photo upload, the hotline call and the
 * screens each entry opens. Each test logs in and then calls meTab, which rebuilds MainActivity
 * and stores it in main. The started intents are then read from main's shadow.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvirex.paotui.Setting.SettingActivity;
import com.dalvirex.paotui.center.MyPingJiaListActivity;
import com.dalvirex.paotui.center.QianBaoActivity;
import com.dalvirex.paotui.center.address.MyAddressActivity;
import com.dalvirex.paotui.center.myRelease.MyReleaseActivity;
import com.dalvirex.paotui.center.myvipcard.MyVipCardActivity;
import com.dalvirex.paotui.center.order.OrderManagerActivity;
import com.dalvirex.paotui.center.shoucang.MyShouCangActivity;
import com.dalvirex.paotui.center.tuikuan.MyTuiKuanActivity;
import com.dalvirex.paotui.center.youhuiquan.MyYouHuiQuanActivity;
import com.dalvirex.paotui.login.LoginActivity;
import com.dalvirex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Fragment4Test extends AppTestBase {
    private MainActivity main;

    /** Starts the app and selects the me tab; answers Fragment4's view. */
    private View meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((RadioGroup) main.findViewById(R.id.radio_group_main)).getChildAt(3));
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_viewpage)).getAdapter())
                .getItem(3).getView();
    }

    /** Clicks like a user and runs what the click posted. */
    private static void tap(View view) {
        click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String memberInfo(String field) {
        // Reads the value from the server rather than from the screen, so it proves what was
        // stored. Each call logs in to get its token.
        return post("api/member/getMemberInfo", "access_id", login()).getAsJsonObject("result").get(field).getAsString();
    }

    @Test
    public void memberInfoShownAndLoginWithoutToken() {
        meTab();
        // With no token stored, opening the tab starts LoginActivity and finishes MainActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        login();
        // meTab builds a new MainActivity because the first one is finishing.
        TextView name = meTab().findViewById(R.id.tv_nicheng);
        waitFor(() -> "张三".equals(name.getText().toString()));
    }

    @Test
    public void nicknameChangedAndEmptyRefused() throws Exception {
        login();
        View v = meTab();
        // A blank entry comes first, then a real name. showedToast searches every toast shown,
        // while the latest toast must be the success of the second entry.
        for (String input : new String[]{"  ", "王五"}) {
            tap(v.findViewById(R.id.ll_nicheng));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(input);
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        assertTrue(ShadowToast.showedToast("输入不能为空！"));
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五", memberInfo("memberName"));
    }

    @Test
    public void headPhotoUploadedAndShown() throws Exception {
        login();
        View v = meTab();
        File png = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 7 by 5 image, whose width of 7 is checked later to recognise the uploaded picture
            // in the ImageView.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(v.findViewById(R.id.userheadimage));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // No picker runs under Robolectric, so the pick result pointing at the temp PNG is handed
        // back to MainActivity directly.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String path = memberInfo("headImage");
        try (InputStream in = new URL(Utils.BaseImgUrl + path).openStream()) {
            // The bytes served at the stored path must equal the file's bytes, so the upload
            // stored the PNG unchanged.
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        // A new tab loads the photo from the server; a width of 7 shows it is the uploaded image.
        ImageView served = meTab().findViewById(R.id.userheadimage);
        waitFor(() -> served.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth() == 7);
    }

    @Test
    public void hotlineCalledAfterAsking() throws Exception {
        login();
        tap(meTab().findViewById(R.id.rt_call));
        // Tapping only opens the confirm dialog; no call starts until its positive button is
        // tapped.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        login();
        View v = meTab();
        int[] om = {R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5};
        // Order types by entry are om1 0, om2 1, om3 4, om4 3 and om5 5, so om3 and om4 are not in
        // sequence.
        int[] types = {0, 1, 4, 3, 5};
        for (int i = 0; i < om.length; i++) {
            tap(v.findViewById(om[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(OrderManagerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("orderType", -1));
        }
        int[] ids = {R.id.f41, R.id.f42, R.id.f43, R.id.f44, R.id.f45, R.id.f46, R.id.f47, R.id.f48, R.id.setting_icon};
        Class<?>[] screens = {MyAddressActivity.class, MyYouHuiQuanActivity.class, QianBaoActivity.class,
                MyTuiKuanActivity.class, MyVipCardActivity.class, MyReleaseActivity.class, MyShouCangActivity.class,
                MyPingJiaListActivity.class, SettingActivity.class};
        // A null title skips building that screen, so only the other six are opened and closed
        // with their back button.
        String[] titles = {null, "我的优惠券", "钱包", "我的退款", "会员卡", null, "我的收藏", null, "设置"};
        for (int i = 0; i < ids.length; i++) {
            tap(v.findViewById(ids[i]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (titles[i] == null) continue;
            // The screen is built with the started intent, so it gets the same extras it would get
            // from MainActivity.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            tap(screen.findViewById(R.id.iv_back));
            assertTrue(screen.isFinishing());
        }
    }
}
