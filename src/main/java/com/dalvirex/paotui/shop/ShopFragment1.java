package com.dalvirex.paotui.shop;

import com.dalvirex.base.BaseFragment;

/**
 * 商品
 */
public class ShopFragment1 extends BaseFragment {
}
