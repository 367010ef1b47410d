package com.syvanix.oa.entity;

/**
 * Result handed back to the web page after a successful UnionPay payment.
 */
public class JsPayResultEntity {
    private String orderId;

    public JsPayResultEntity(String orderId) {
        this.orderId = orderId;
    }
}
