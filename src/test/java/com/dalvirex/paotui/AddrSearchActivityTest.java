/*
 * Drives AddrSearchActivity and AddrSelectActivity against the seeded test backend under
 * Robolectric. It checks the nearby list, keyword search with paging, clearing a search, passing a
 * picked place back to the caller, and reloading when the map moves. Location comes only from the
 * latitude and lontitude preferences that locate writes, so tests that skip it take the failure
 * path. Replies arrive asynchronously, so row checks go through waitFor.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalvirex.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddrSearchActivityTest extends AppTestBase {

    /**
     * With located false nothing is stored, and Robolectric starts each test with empty
     * preferences, so Utils.getLat and getLon answer "0".
     */
    private static AddrSearchActivity search(boolean located) {
        if (located) locate();
        // setup runs the activity through create, start and resume, so requests sent during
        // creation are already under way when it returns.
        return Robolectric.buildActivity(AddrSearchActivity.class).setup().get();
    }

    private static void locate() {
        // These keys are the ones Utils.getLat and getLon read, including the "lontitude"
        // spelling.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "latitude", "31.2304");
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "lontitude", "121.4737");
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pulllistView)).getRefreshableView();
    }

    private static int rows(Activity a) {
        ListView lv = list(a);
        // Header and footer views are subtracted so that only data rows are counted.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i of the list (after the pull-to-refresh header). */
    private static View row(Activity a, int i) {
        ListView lv = list(a);
        // A null convertView makes the adapter build a fresh row, so reading it does not depend on
        // what the ListView has laid out.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String name(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_area)).getText().toString();
    }

    private static void type(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        // Fires the search action directly, the same path as the keyboard's search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void defaultListThenKeywordSearchPagesOnPull() {
        AddrSearchActivity a = search(true);
        // The default nearby list loads a first page of 10, and the activity's tv_area shows the
        // first place as well.
        waitFor(() -> rows(a) == 10);
        assertEquals("晨光咖啡", name(a, 0));
        assertEquals("晨光咖啡", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
        type(a, "黄浦区");
        waitFor(() -> rows(a) == 10 && name(a, 0).equals("晨光咖啡"));
        PullToRefreshListView ptr = a.findViewById(R.id.pulllistView);
        // After a search only pulling up loads more; the test calls the pull listener directly
        // instead of making a gesture.
        assertEquals(Mode.PULL_FROM_END, ptr.getMode());
        a.onPullUpToRefresh(ptr);
        // The next page adds 6 rows, so this search matches 16 places in pages of 10.
        waitFor(() -> rows(a) == 16);
        a.onPullUpToRefresh(ptr); // past the last page: the rows stay
        // Runs pending main-looper work so the count is checked after the extra pull has been
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, rows(a));
        type(a, "无此地");
        // A search with no match empties the list instead of keeping the old rows.
        waitFor(() -> rows(a) == 0);
    }

    @Test
    public void clearRestoresListAndRowReturnsIt() {
        AddrSearchActivity a = search(true);
        type(a, "咖啡");
        waitFor(() -> rows(a) == 3);
        click(a.findViewById(R.id.iv_clear));
        // Clearing restores the default list of 10 and makes the clear icon INVISIBLE rather than
        // GONE.
        waitFor(() -> rows(a) == 10);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_clear).getVisibility());
        click(row(a, 1));
        // Tapping a row returns result code 1 with addrName and address; row 1 is the second place
        // in the default list.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("青禾便利店", shadowOf(a).getResultIntent().getStringExtra("addrName"));
        assertEquals("黄浦区望江路36号", shadowOf(a).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void pickOnMapIsPassedBack() {
        AddrSearchActivity a = search(true);
        click(a.findViewById(R.id.addr_dwei));
        Intent open = shadowOf(a).getNextStartedActivity();
        // Robolectric records the started activity without launching it, so the test builds
        // AddrSelectActivity itself from the recorded intent.
        AddrSelectActivity s = Robolectric.buildActivity(AddrSelectActivity.class, open).setup().get();
        waitFor(() -> rows(s) == 10);
        click(row(s, 2));
        assertEquals(1, shadowOf(s).getResultCode());
        // The map screen's result is fed back into AddrSearchActivity, which passes the same name
        // and address on with code 1 and finishes.
        shadowOf(a).receiveResult(open, 1, shadowOf(s).getResultIntent());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("云岭书店", shadowOf(a).getResultIntent().getStringExtra("addrName"));
        assertEquals(shadowOf(s).getResultIntent().getStringExtra("address"),
                shadowOf(a).getResultIntent().getStringExtra("address"));
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void movingMapReloadsPlaces() {
        locate();
        AddrSelectActivity s = Robolectric.buildActivity(AddrSelectActivity.class).setup().get();
        MapView map = s.findViewById(R.id.bmapView);
        // The map starts centred on the stored latitude, and a delta of 0 demands an exact match.
        assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 0);
        waitFor(() -> rows(s) == 10 && name(s, 0).equals("晨光咖啡"));
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.2495, 121.47), 18f));
        // Moving the map reloads places around the new centre, so a different place becomes the
        // first row.
        waitFor(() -> name(s, 0).equals("金穗面包房"));
    }

    @Test
    public void noLocationToasts() {
        search(false);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // Reset between the screens so that the next check sees only AddrSelectActivity's own 定位失败
        // toast.
        ShadowToast.reset();
        AddrSelectActivity s = Robolectric.buildActivity(AddrSelectActivity.class).setup().get();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(s));
    }
}
