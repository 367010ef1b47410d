package com.syvanix.oa.lite_app.response.LiteLoginResponse;

public class Wangzhi {
    /**
     * Base address ending in a slash, so paths can be appended directly.
     */
    public static String SHOYE="http://203.0.113.10:30080/";
}
