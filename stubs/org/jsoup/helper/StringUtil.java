// Stand-in for org.jsoup.helper.StringUtil of older jsoup releases (the served jsoup moved it to org.jsoup.internal): only the members this app calls.
package org.jsoup.helper;

/** String helpers as old jsoup had them here. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, "" and text of whitespace only; delegates to the served jsoup. */
    public static boolean isBlank(String string) {
        return org.jsoup.internal.StringUtil.isBlank(string);
    }
}
