/*
 * Splits text into tokens in a single pass, using one shared instance whose uppercase, toneless
 * pinyin4j format is set in the private constructor. ASCII letters go into a buffer. Any other
 * character first flushes the buffer as one token, so tokens keep the order of the text.
 * Whitespace does nothing except end a Latin run.
 */
package com.syvanix.oa.features.im.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 把一段文字切成记号：连续的拉丁字母为一个 LATIN 记号，每个汉字为一个 PINYIN 记号（target 为大写拼音），
 * 其他字符为 UNKNOWN 记号。空白不产生记号
 */
public class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /**
     * For example, "ab 张3" gives the tokens LATIN "ab", PINYIN "张" with target "ZHANG", and
     * UNKNOWN "3". A null input gives an empty list.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (char c : input.toCharArray()) {
            // The c < 128 check keeps Latin runs to ASCII letters. Accented and other non-ASCII
            // letters go through the pinyin lookup and usually become UNKNOWN tokens.
            if (c < 128 && Character.isLetter(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] pinyins = null;
            try {
                // When a character has several readings, only the first one pinyin4j returns is
                // kept.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyins[0]));
            } else {
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // A Latin run at the end of the text has no later character to flush it, so it is added
        // here.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /**
         * LATIN、PINYIN 或 UNKNOWN
         */
        public int type;
        /**
         * 原文
         */
        public String source;
        /**
         * 拼音记号为大写拼音，其他记号同原文
         */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
