/*
 * Plain holder that pairs an OrderInfo with an order id string. Both fields start null and are set
 * separately, with nothing checking that they belong together.
 */
package com.ralsatec.channel.ysdk.common;

import com.ralsatec.bean.OrderInfo;

/**
 * The order being paid, with the SDK's order id.
 */
public class PayBean {
    private String orderId;
    private OrderInfo orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
