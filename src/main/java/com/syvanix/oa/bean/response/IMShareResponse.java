/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.syvanix.oa.bean.response;

public class IMShareResponse {
}
