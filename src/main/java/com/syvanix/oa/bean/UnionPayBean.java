/*
 * Server reply with a flag, an app pay request string and an order id, all kept as raw strings.
 */
package com.syvanix.oa.bean;

public class UnionPayBean {
    private String flag;
    private String appPayRequest;
    private String orderId;

    public String getFlag() {
        return flag;
    }

    public String getAppPayRequest() {
        return appPayRequest;
    }

    public String getOrderId() {
        return orderId;
    }
}
