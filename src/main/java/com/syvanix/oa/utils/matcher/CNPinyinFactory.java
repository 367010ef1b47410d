/*
 * Turns a PinyinBean's text into a CNPinyin with one pinyin string per character. All lookups
 * share one pinyin4j format of lower-case, toneless readings with ü written as v. A null text
 * becomes an empty text with no entries.
 */
package com.syvanix.oa.utils.matcher;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Builds the per-character pinyin of a text.
 */
public class CNPinyinFactory {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private CNPinyinFactory() {
    }

    public static CNPinyin<PinyinBean> createCNPinyin(PinyinBean bean) {
        String text = bean.getText() == null ? "" : bean.getText();
        String[] pinyins = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            pinyins[i] = toPinyin(text.charAt(i));
        }
        return new CNPinyin<>(bean, text, pinyins);
    }

    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                // A character with several readings gets only its first one.
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        // A character pinyin4j gives no reading for stands for itself in lower case, so a Latin
        // 'A' becomes "a".
        return String.valueOf(Character.toLowerCase(c));
    }
}
