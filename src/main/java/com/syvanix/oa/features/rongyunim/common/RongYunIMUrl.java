/*
 * Holds a base URL ending in a slash and two relative paths that have no leading slash.
 */
package com.syvanix.oa.features.rongyunim.common;

public class RongYunIMUrl {
    public static final String DOMAIN = "http://203.0.113.62:8081/";
    public static final String GET_TOKEN = "user/get_token";
    public static final String LOGIN = "user/login";
}
