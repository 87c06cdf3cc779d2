/*
 * Checks MainActivity's nearby-shop list under Robolectric, with geocoding answered by
 * Launcher.HostGeocoder. With a location it stores latitude, longitude and city, lists the three
 * nearest shops with their distances, and opens ShopActivity for a tapped shop. Without one it
 * shows the failure text, lists nothing and stores no latitude.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.paotui.shop.ShopActivity;
import com.dalvirex.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = Launcher.HostGeocoder.class)
public class Fragment1Test extends AppTestBase {

    @Test
    public void storesLocationListsNearestShopsAndOpensOne() {
        // Sets the position and city that MainActivity picks up when it starts.
        Launcher.locate(31.2304, 121.4737, "上海市");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = a.findViewById(R.id.lt_shoplist);
        // The list fills from an asynchronous request, so the test waits until all three rows
        // exist.
        waitFor(() -> list.getChildCount() == 3);
        String shown = ((TextView) a.findViewById(R.id.tv_city)).getText() + "";
        for (int i = 0; i < 3; i++) {
            shown += " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_shopname)).getText()
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_distance)).getText();
        }
        // Rows are expected nearest first, each distance in kilometres to one decimal with "km"
        // appended.
        assertEquals("上海市 老街面馆0.4km 鲜果时光1.2km 川味小厨1.7km", shown);
        assertEquals("31.2304 121.4737 上海市", SharePreferenceUtil.getSharedStringData(a, "latitude") + " "
                + SharePreferenceUtil.getSharedStringData(a, "lontitude") + " "
                + SharePreferenceUtil.getSharedStringData(a, "city"));
        // Tapping the first row sends its shopUid, shop name and distance text as extras.
        click(list.getChildAt(0));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName() + " s1 老街面馆 0.4km", intent.getComponent().getClassName() + " "
                + intent.getStringExtra("shopUid") + " " + intent.getStringExtra("shopName") + " "
                + intent.getStringExtra("distance"));
    }

    @Test
    public void withoutLocationSaysSoAndListsNothing() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("定位失败，无法获取附近商家", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.lt_shoplist)).getChildCount());
        // "" is SharePreferenceUtil's default for a missing key, so this shows that no latitude
        // was saved.
        assertEquals("", SharePreferenceUtil.getSharedStringData(a, "latitude"));
    }
}
