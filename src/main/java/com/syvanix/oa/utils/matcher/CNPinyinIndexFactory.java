package com.syvanix.oa.utils.matcher;

import java.util.Locale;

/**
 * Matches a keyword against a text and its pinyin.
 */
public class CNPinyinIndexFactory {

    private CNPinyinIndexFactory() {
    }

    /**
     * Finds the keyword, ignoring case, in the text itself or in the pinyin of a run of its
     * characters. In a run, each character may be given by its whole pinyin or by its first
     * letter, and the last one by any start of its pinyin: "zhangsan", "zs" and "zhangs" all
     * match "张三".
     *
     * @return the first match, or null when there is none
     */
    public static <T> CNPinyinIndex<T> index(CNPinyin<T> cnPinyin, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return null;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        int found = cnPinyin.text.toLowerCase(Locale.ROOT).indexOf(key);
        if (found >= 0) {
            return new CNPinyinIndex<>(cnPinyin, found, found + key.length());
        }
        for (int start = 0; start < cnPinyin.pinyins.length; start++) {
            int end = matchFrom(cnPinyin.pinyins, start, key, 0);
            if (end > 0) {
                return new CNPinyinIndex<>(cnPinyin, start, end);
            }
        }
        return null;
    }

    /**
     * Matches key from offset k against the pinyins from character i on.
     *
     * @return the index after the last character matched, or -1
     */
    private static int matchFrom(String[] pinyins, int i, String key, int k) {
        if (k == key.length()) {
            return i;
        }
        if (i == pinyins.length || pinyins[i].isEmpty()) {
            return -1;
        }
        String pinyin = pinyins[i];
        String rest = key.substring(k);
        if (pinyin.startsWith(rest)) {
            return i + 1;
        }
        if (rest.startsWith(pinyin)) {
            int end = matchFrom(pinyins, i + 1, key, k + pinyin.length());
            if (end > 0) {
                return end;
            }
        }
        if (rest.charAt(0) == pinyin.charAt(0)) {
            return matchFrom(pinyins, i + 1, key, k + 1);
        }
        return -1;
    }
}
