/*
 * Checks that the reviews entry of the me tab lists the member's own review of an order. The row
 * shows the review text, the member's name, a rating and no photo.
 */
package com.dalvirex.paotui.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.MainActivity;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.center.order.OrderLogReviewComplainTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPingJiaListActivityTest extends AppTestBase {

    @Test
    public void meTabOpensMyOwnReviews() throws Exception {
        // The order is moved through states 2, 4 and 5 before the review is saved.
        String sn = OrderLogReviewComplainTest.order("2", "4", "5");
        post("api/member/comment/saveFoodComment", "access_id", login(), "orderSn", sn,
                "foodStar", "4", "serviceStar", "2", "content", "还不错");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpage)).setCurrentItem(3);
        click(main.findViewById(R.id.f48));
        // The screen is built from the intent the tap started, as the app would open it.
        MyPingJiaListActivity a = Robolectric.buildActivity(MyPingJiaListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("还不错", ((TextView) row.findViewById(R.id.tv_plun)).getText().toString());
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // The expected 3 is the mean of foodStar 4 and serviceStar 2.
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.rb_plun)).getRating(), 0.01);
        // No photo was posted with the review.
        assertEquals(View.GONE, row.findViewById(R.id.iv_photo1).getVisibility());
    }
}
