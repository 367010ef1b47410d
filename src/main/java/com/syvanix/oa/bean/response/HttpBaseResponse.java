/*
 * Common reply fields; success is a String here, not a boolean.
 */
package com.syvanix.oa.bean.response;

public class HttpBaseResponse {

    public String success;
    public String code;
    public String message;
}
