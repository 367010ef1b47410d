package com.syvanix.oa.utils.matcher;

import java.io.Serializable;

/**
 * A text split into characters with the lower-case pinyin of each one (a character that is not
 * Chinese is its own lower-case "pinyin"), kept together with the data it came from.
 */
public class CNPinyin<T> implements Serializable {

    /** The data the text belongs to. */
    public final T data;
    /** The text. */
    public final String text;
    /** One entry per character of text. */
    public final String[] pinyins;

    CNPinyin(T data, String text, String[] pinyins) {
        this.data = data;
        this.text = text;
        this.pinyins = pinyins;
    }
}
