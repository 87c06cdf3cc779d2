/*
 * Base for fragments whose layout comes from an @ContentView annotation. onCreateView hands
 * inflation to xUtils, which also fills @ViewInject fields. onAttach stores the host activity as
 * mcontext for subclasses.
 */
package com.dalvirex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** Fragment 基类：按 @ContentView 生成界面并注入 @ViewInject/@Event。 */
public class BaseFragment extends Fragment {
    protected Context mcontext;
    protected ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, so subclasses can use it while building their views.
        mcontext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
}
