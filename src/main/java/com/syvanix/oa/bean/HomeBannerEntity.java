/*
 * Declares an empty class; it holds no fields or behaviour.
 */
package com.syvanix.oa.bean;

public class HomeBannerEntity {
}
