// Stand-in for commons-lang3 repackaged under android.org.apache (not served by any registry here): only the members this app calls.
package android.org.apache.commons.lang3;

public class StringUtils {

    /**
     * Null-safe comparison: two nulls are equal, null never equals a value.
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return org.apache.commons.lang3.StringUtils.equals(cs1, cs2);
    }
}
