/*
 * A null or empty tag or alias fails before the pattern is tried. The pattern is compiled once and
 * reused for every check.
 */
package com.syvanix.oa.features.jpush;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 极光推送工具
 */
public class JPushUtil {

    /**
     * 推送的 tag 和 alias 只能由字母、数字、下划线、汉字及 @!#$&*+=.| 组成
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    public static boolean isValidTagAndAlias(String s) {
        return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
    }
}
