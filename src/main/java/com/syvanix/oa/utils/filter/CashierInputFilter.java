/*
 * Filters each edit of an amount field. Returning sourceText accepts the typed text, possibly with
 * a leading zero added; an empty string drops it; the replaced slice of dest keeps the field as it
 * was. The checks run in this order: the characters, then the decimal point count and decimal
 * places, then the size of the integer part of the resulting text.
 */
package com.syvanix.oa.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 金额输入过滤器：只允许数字和一个小数点，小数点后最多两位，整数部分不超过 MAX_VALUE。
 * 开头输入小数点时补成 "0."。
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern PATTERN = Pattern.compile("([0-9]|\\.)*");
    /**
     * 允许输入的最大金额
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    /**
     * 小数点后的位数
     */
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        // 删除等特殊字符，直接返回
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        if (!PATTERN.matcher(source).matches()) {
            return "";
        }
        // Dest with the replaced range cut out tells whether a point remains after the edit: dest
        // "1.5" with dstart 1 and dend 2 leaves "15", so a new point is allowed.
        if ((destText.substring(0, dstart) + destText.substring(dend)).contains(POINTER)) {
            // 已经有小数点了，不能再输入小数点
            if (sourceText.contains(POINTER)) {
                return dest.subSequence(dstart, dend);
            }
            // 光标在小数点之后时，小数位数不能超过 POINTER_LENGTH
            int index = destText.indexOf(POINTER);
            if (dstart > index) {
                // Decimal places after the edit: for dest "3.45", typing "6" at the end (dstart =
                // dend = 4, index 1) gives 4 - 0 - 1 - 1 + 1 = 3, which is over 2, so the edit is
                // refused.
                int decimals = destText.length() - (dend - dstart) - index - 1 + sourceText.length();
                if (decimals > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (sourceText.indexOf(POINTER) != sourceText.lastIndexOf(POINTER)) {
                return dest.subSequence(dstart, dend);
            }
            if (sourceText.startsWith(POINTER) && dstart == 0) {
                sourceText = "0" + sourceText;
            }
            int index = sourceText.indexOf(POINTER);
            // Decimal places from the pasted text plus the characters after the cursor: pasting
            // ".5" into "123" at 1 gives 2 - 0 - 1 + 3 - 1 = 3, so it is refused.
            if (index >= 0 && sourceText.length() - index - 1 + destText.length() - dend > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        }

        // 整数部分不能超过最大值
        String result = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        String integerPart = result.contains(POINTER) ? result.substring(0, result.indexOf(POINTER)) : result;
        if (!TextUtils.isEmpty(integerPart) && Double.parseDouble(integerPart) > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
