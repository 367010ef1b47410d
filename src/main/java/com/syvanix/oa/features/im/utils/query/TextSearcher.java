/*
 * Does a substring test, with optional case folding in the default locale. An empty keyword
 * matches any non-null text, because String.contains returns true for it.
 */
package com.syvanix.oa.features.im.utils.query;

/**
 * 文本匹配
 */
public class TextSearcher {

    /**
     * text 中是否含有 keyword。caseSensitive 为 false 时不区分大小写；任一为空时不匹配
     */
    public static boolean contains(boolean caseSensitive, String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        if (caseSensitive) {
            return text.contains(keyword);
        }
        return text.toLowerCase().contains(keyword.toLowerCase());
    }
}
