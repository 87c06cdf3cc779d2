/*
 * Checks the home tab of MainActivity against requests saved through the server API. The
 * recent-requests list shows each request's phone and kind, and each of four entry views starts
 * its own form activity.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvirex.paotui.tongchengservice.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Fragment2Test extends AppTestBase {

    @Test
    public void recentRequestsMaskedAndFormsOpen() throws InterruptedException {
        String token = login();
        String save = "api/member/homeService/saveHome";
        // The requests are saved before MainActivity is built, so its first load finds all three.
        // The expected rows show an 11-digit number keeping its first three and last four digits,
        // an 8-digit one keeping its first three and last one, and a 7-digit one shown whole.
        post(save + "Delivery", "access_id", token, "telephoneFrom", "13912345678");
        post(save + "Buy", "access_id", token, "telephone", "12345678");
        post(save + "Driver", "access_id", token, "telephone", "1234567");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = main.findViewById(R.id.lt_ptuilist);
        waitFor(() -> list.getChildCount() == 3);
        // Rows come newest first, so the Driver request saved last is row 0.
        String[] rows = {"1234567 同城代驾", "123****8 同城代购", "139****5678 同城快递"};
        for (int i = 0; i < 3; i++) {
            TextView tel = list.getChildAt(i).findViewById(R.id.tv_tel), type = list.getChildAt(i).findViewById(R.id.tv_type);
            assertEquals(rows[i], tel.getText() + " " + type.getText());
        }
        int[] ids = {R.id.lt_1, R.id.lt_2, R.id.lt_3, R.id.lt_4};
        Class<?>[] forms = {TongChengKuaiDiActivity.class, TongChengDaigouActivity.class, TongChengDaijiaActivity.class,
                TongChengFuwuActivity.class};
        for (int i = 0; i < 4; i++) {
            click(main.findViewById(ids[i]));
            assertEquals(forms[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
