/*
 * Hosts the app's four fragment tabs in a ViewPager kept in step with a bottom RadioGroup.
 * onCreate builds the fragments once into fragmentList, which MenuAdapter serves by position. The
 * group's listener moves the pager, and ViewPagerListener checks the matching button after a
 * swipe. Radio child i, the case for radioi and page i must all refer to the same tab.
 */
package com.dalvirex.paotui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.utils.Utils;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity {
    @ViewInject(R.id.radio_group_main)
    private RadioGroup radio_group_main;
    @ViewInject(R.id.main_viewpage)
    private ViewPager main_viewpage;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setCanHomefinish(false);

        // The update manager is registered only when Utils.isProduction is true.
        if (Utils.isProduction) {
            PgyUpdateManager.register(this); // 自动更新
        }

        // The add order sets page indexes: f1 is page 0, f2 page 1, f3 page 2 and f4 page 3,
        // matching radio0 to radio3.
        Fragment1 f1 = new Fragment1();
        fragmentList.add(f1);
        Fragment2 f2 = new Fragment2();
        fragmentList.add(f2);
        Fragment3 f3 = new Fragment3();
        fragmentList.add(f3);
        Fragment4 f4 = new Fragment4();
        fragmentList.add(f4);

        initView();
    }

    private void initView() {

        // The adapter and page listener are set before any button is checked, so the first
        // setCurrentItem has pages to show.
        main_viewpage.setAdapter(new MenuAdapter(getSupportFragmentManager()));
        main_viewpage.setOnPageChangeListener(new ViewPagerListener());
        radio_group_main
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int id) {
                        // An id outside the four cases leaves index at 0, so the first button is
                        // clicked.
                        int index =0;
                        switch (id) {
                            case R.id.radio0:
                                main_viewpage.setCurrentItem(0);
                                index =0;
                                break;
                            case R.id.radio1:
                                main_viewpage.setCurrentItem(1);
                                index =1;
                                break;
                            case R.id.radio2:
                                main_viewpage.setCurrentItem(2);
                                index =2;
                                break;
                            case R.id.radio3:
                                main_viewpage.setCurrentItem(3);
                                index =3;
                                break;
                        }

                        RadioButton rButton = (RadioButton) radio_group_main.getChildAt(index);
                        rButton.performClick();

                    }
                });
        // Clicking the first button at startup checks it, and the group's listener then shows page
        // 0.
        RadioButton rButton = (RadioButton) radio_group_main.getChildAt(0);
        rButton.performClick();



    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Checking the button fires the group's listener, which sets the pager to this same
         * position.
         */
        public void onPageSelected(int position) {
            //手动指定index所标记的子视图切换选中的View视图
            ((RadioButton) (radio_group_main.getChildAt(position))).setChecked(true);

        }

    }

    class MenuAdapter extends FragmentPagerAdapter {
        public MenuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The same instances are returned each time; FragmentPagerAdapter calls getItem only
            // when it has no fragment for that position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from fragmentList, which holds four fragments after onCreate.
            return fragmentList.size();
        }
    }


}
