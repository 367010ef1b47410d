/*
 * Provides one shared converter that holds a single pinyin4j output format. getSelling walks the
 * string one character at a time. Each character in the range U+4E00 to U+9FA5 is replaced by its
 * pinyin, and anything else is appended unchanged.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具：Chinese characters become lowercase pinyin without tones, any other character
 * is kept as it is.
 */
public class CharacterParserUtil {

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CharacterParserUtil characterParser = new CharacterParserUtil();

    private HanyuPinyinOutputFormat format;

    public static CharacterParserUtil getInstance() {
        return characterParser;
    }

    private CharacterParserUtil() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, for example 绿 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 词组转拼音，例如 "中国" 得到 "zhongguo"，"Chad" 不变
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null chs throws NullPointerException here. An empty string returns "".
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyin = null;
            // Only this range is looked up. Digits, letters and ideographs outside it go straight
            // to the else branch.
            if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // If this is thrown, pinyin stays null and the raw character is appended.
                    e.printStackTrace();
                }
            }
            // A polyphonic character takes its first reading.
            if (pinyin != null && pinyin.length > 0) {
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
