/*
 * Converts text to lowercase, toneless pinyin through one shared instance. Its pinyin4j output
 * format is set once in the private constructor and reused for every call. Each character is
 * looked up on its own, so the result has no separators: two characters come out as their two
 * syllables joined together.
 */
package com.syvanix.oa.features.im.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于按姓名排序
 */
public class HanyuPinyin {

    private static final HanyuPinyin INSTANCE = new HanyuPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanyuPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v, so the pinyin part of the result uses only plain ASCII
        // letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanyuPinyin getInstance() {
        return INSTANCE;
    }

    /**
     * 每个汉字换成它的第一个读音，其他字符原样保留
     */
    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // After a format exception, pinyins stays null and the character is copied
                // unchanged, just like a character that has no reading.
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
