/*
 * Checks that MainActivity's four pages stay in step with the bottom radio buttons in both
 * directions.
 */
package com.dalvirex.paotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void fourTabsFollowButtonsAndSwipes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        RadioGroup group = activity.findViewById(R.id.radio_group_main);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Going from the last button back to the first makes every click, including the final one
        // to page 0, change the page.
        for (int i = 3; i >= 0; i--) {
            click(((RadioButton) group.getChildAt(i)));
            assertEquals(i, pager.getCurrentItem());
        }
        // Setting the page directly, as a swipe would, must check the matching button.
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
    }
}
