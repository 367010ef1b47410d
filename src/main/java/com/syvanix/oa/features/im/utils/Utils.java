/*
 * Null and empty strings are neither letters nor numeric, because each pattern needs at least one
 * character and both methods check for null first.
 */
package com.syvanix.oa.features.im.utils;

/**
 * 搜索时判断输入的类型
 */
public class Utils {

    /**
     * 是否全部由英文字母组成（拼音搜索）
     */
    public static boolean isLetter(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /**
     * 是否全部由数字组成（工号、手机号搜索）
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
