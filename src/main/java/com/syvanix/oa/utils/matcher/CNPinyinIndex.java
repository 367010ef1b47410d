package com.syvanix.oa.utils.matcher;

import java.io.Serializable;

/**
 * Where a keyword matched a text: the characters from start (inclusive) to end (exclusive).
 */
public class CNPinyinIndex<T> implements Serializable {

    public final CNPinyin<T> cnPinyin;
    public final int start;
    public final int end;

    CNPinyinIndex(CNPinyin<T> cnPinyin, int start, int end) {
        this.cnPinyin = cnPinyin;
        this.start = start;
        this.end = end;
    }
}
