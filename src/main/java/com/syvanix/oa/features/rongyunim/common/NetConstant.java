/*
 * Groups network constants: a store name with two keys for an auth header and a cookie set, three
 * timeouts each set to 10, and a success code of 200.
 */
package com.syvanix.oa.features.rongyunim.common;

public class NetConstant {
    public static final String API_SP_NAME_NET = "net";
    public static final String API_SP_KEY_NET_HEADER_AUTH = "header_auth";
    public static final String API_SP_KEY_NET_COOKIE_SET = "cookie_set";
    public static final int API_CONNECT_TIME_OUT = 10;
    public static final int API_READ_TIME_OUT = 10;
    public static final int API_WRITE_TIME_OUT = 10;
    public static final int REQUEST_SUCCESS_CODE = 200;
}
