package com.syvanix.oa.utils.matcher;

/**
 * A text to be matched by pinyin, e.g. a staff name or department.
 */
public class PinyinBean {
    private final String text;

    public PinyinBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
