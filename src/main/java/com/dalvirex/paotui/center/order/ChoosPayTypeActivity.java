/*
 * Shows an order handed over in intent extras (its number, shop name and amount) and offers two
 * pay buttons. Both buttons share onPayClick, which passes the order number, the amount and a
 * method name to PayService.pay and acts on its boolean. True shows a toast and closes the screen;
 * false keeps it open and marks the order as unpaid.
 */
package com.dalvirex.paotui.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.pay.PayService;
import com.dalvirex.paotui.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.Utils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择支付方式: 显示订单号、店名和金额，经支付服务付款
 */
public class ChoosPayTypeActivity extends BaseActivity {
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.tv_ordersn)
    private TextView tv_ordersn;
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;
    @ViewInject(R.id.tv_paystate)
    private TextView tv_paystate;

    /**
     * The empty defaults are overwritten in onCreate, and getStringExtra yields null when an extra
     * is missing.
     */
    private String orderSn = "";
    private String orderAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choospaytype_activity);
        setTitleWithBack("选择支付方式");
        orderSn = getIntent().getStringExtra("orderSn");
        orderAmount = getIntent().getStringExtra("orderAmount");
        tv_shopname.setText(getIntent().getStringExtra("shopName"));
        tv_ordersn.setText("订单号：" + orderSn);
        // The amount line is filled only when Utils.isStrCanUse accepts the amount. Otherwise
        // tv_amount keeps its layout text.
        if (Utils.isStrCanUse(orderAmount)) {
            tv_amount.setText("￥" + orderAmount);
        }
    }

    // 支付宝, 微信支付
    @Event(value = {R.id.tv_alipay, R.id.tv_wxpay}, type = View.OnClickListener.class)
    private void onPayClick(View view) {
        // The tapped view's id picks the method: tv_alipay sends "alipay", and the only other
        // bound id, tv_wxpay, sends "wxpay".
        if (PayService.pay(orderSn, orderAmount, view.getId() == R.id.tv_alipay ? "alipay" : "wxpay")) {
            WinToast.toast(mcontext, "支付成功");
            finish();
        } else {
            // The screen stays open, so the user can try again or pick the other method.
            tv_paystate.setText("未支付，订单仍待支付");
            WinToast.toast(mcontext, "未支付");
        }
    }
}
