// Stand-in for the online payment service: no money moves; it answers unpaid unless a test itself calls setPaid.
package com.dalvirex.pay;

import java.util.HashSet;
import java.util.Set;

public class PayService {
    private static final Set<String> paid = new HashSet<String>();

    /** Only a test's own call marks an order as paid. */
    public static void setPaid(String orderSn) {
        paid.add(orderSn);
    }

    /** Asks to pay the order with the pay type; answers whether it was paid. */
    public static boolean pay(String orderSn, String amount, String payType) {
        return paid.contains(orderSn);
    }
}
