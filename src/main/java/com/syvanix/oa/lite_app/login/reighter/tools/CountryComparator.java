/*
 * Orders country rows by sortLetters. Equal letters tie, "@" goes ahead of everything and "#" goes
 * after everything. All other letters fall back to String.compareTo, so "A" precedes "B" and "#"
 * lands last.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

import java.util.Comparator;

/**
 * @USE 字母按照ASCII码进行的排序
 */

public class CountryComparator implements Comparator<CountrySortModel> {
    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }

    }


}
