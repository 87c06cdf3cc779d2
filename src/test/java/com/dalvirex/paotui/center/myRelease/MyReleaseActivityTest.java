/*
 * Checks the member's own requests list using four requests of different kinds with states 0 to 3.
 * For each row it checks the kind and state labels and the form activity a tap opens, with the
 * request's uid and state.
 */
package com.dalvirex.paotui.center.myRelease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvirex.paotui.AppTestBase;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.tongchengservice.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyReleaseActivityTest extends AppTestBase {

    @Test
    public void myRequestsOpenTheirForms() {
        String token = login();
        String[] paths = {"Delivery", "Buy", "Driver", "Service"}, uids = new String[4];
        for (int i = 0; i < 4; i++) {
            uids[i] = post("api/member/homeService/saveHome" + paths[i], "access_id", token).get("result").getAsString();
            // Request i gets state i, so each kind has a different state.
            post("api/control/setServiceState", "uid", uids[i], "state", "" + i);
        }
        MyReleaseActivity a = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ViewGroup list = a.findViewById(R.id.lt_list);
        waitFor(() -> list.getChildCount() == 4);
        Class<?>[] forms = {TongChengFuwuActivity.class, TongChengDaijiaActivity.class, TongChengDaigouActivity.class,
                TongChengKuaiDiActivity.class};
        // Rows come newest first, so row i is request 3 - i; row 0 is the Service request saved
        // last, in state 3, shown as 已完成.
        String[] rows = {"同城服务 已完成", "同城代驾 已支付", "同城代购 待支付", "同城快递 待确认"};
        for (int i = 0; i < 4; i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.tv_type), state = list.getChildAt(i).findViewById(R.id.tv_state);
            assertEquals(rows[i], type.getText() + " " + state.getText());
            click(list.getChildAt(i));
            Intent it = shadowOf(a).getNextStartedActivity();
            assertEquals(forms[i].getName(), it.getComponent().getClassName());
            // The intent carries the uid and state the server returned, not the row position.
            assertEquals(uids[3 - i], it.getStringExtra("uid"));
            assertEquals("" + (3 - i), it.getStringExtra("state"));
        }
    }
}
