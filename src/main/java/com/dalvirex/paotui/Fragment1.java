package com.dalvirex.paotui;

import com.dalvirex.base.BaseFragment;

/**
 * 首页
 */
public class Fragment1 extends BaseFragment {
}
