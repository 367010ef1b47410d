/*
 * Derives a country's one-letter group label and filters country lists by typed text. A label is
 * an upper-case letter from A to Z, or "#" otherwise. getSortLetter starts from the name through
 * the shared CharacterParserUtil, and getSortLetterBySortKey starts from a ready sort key. search
 * builds a new list in input order and does not alter the given one.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    CharacterParserUtil characterParser;
    String chReg = "[\\u4E00-\\u9FA5]+";

    public GetCountryNameSort() {
        characterParser = CharacterParserUtil.getInstance();

    }

    public String getSortLetter(String country) {
        String defaultLetter = "#";
        // A null name goes to the "#" group.
        if (country == null) {
            return defaultLetter;
        }
        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(country);
        // Only the first character of getSelling's result decides the group, so a leading digit
        // gives "#".
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            return sortString.toUpperCase(Locale.CHINESE);
        } else {
            return defaultLetter;
        }

    }

    public String getSortLetterBySortKey(String sortKey) {
        // A null or blank key gives null rather than "#", so callers must handle a missing label.
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String letter = "#";
        // 正则表达式，判断首字母是否是英文字母
        String sortString = sortKey.trim().substring(0, 1)
                .toUpperCase(Locale.CHINESE);
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    /**
     * 搜索关键字查找
     *
     * @param filterStr  输入字母名字
     * @param countryModels 数据集合
     */
    public List<CountrySortModel> search(String filterStr, List<CountrySortModel> countryModels) {
        List<CountrySortModel> filterList = new ArrayList<>();
        // Text starting with a digit, "+" or "/" is a number search. For example, "+1-2" is
        // matched as "+12" against the compact number, while names are matched with the raw text.
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            String filter = filterStr.replaceAll("\\-|\\s", "");
            for (CountrySortModel country : countryModels) {
                //判断有没有符合过输入条目进行数据显示
                if (country.countryNumber != null
                        && country.countryName != null
                        && (country.simpleCountryNumber.contains(filter) || country.countryName.contains(filterStr))) {
                    // contains compares by equals, so a row listed twice in the input is kept
                    // once.
                    if (!filterList.contains(country)) {
                        filterList.add(country);
                    }
                }
            }
        } else {
            // Matching ignores case across the name, the sort key without spaces and both
            // spellings. Rows with a null name or number never match, and an empty filter keeps
            // all the others.
            for (CountrySortModel country : countryModels) {
                //判断有没有符合过输入条目进行数据显示
                if (country.countryNumber != null
                        && country.countryName != null
                        && ((country.countryName.toLowerCase(Locale.CHINESE)
                        .contains(filterStr
                                .toLowerCase(Locale.CHINESE)))
                        || country.countrySortKey
                        .toLowerCase(Locale.CHINESE)
                        .replace(" ", "")
                        .contains(
                                filterStr
                                        .toLowerCase(Locale.CHINESE))
                        || country.sortToken.simpleSpell
                        .toLowerCase(Locale.CHINESE)
                        .contains(
                                filterStr.toLowerCase(Locale.CHINESE)) || country.sortToken.wholeSpell
                        .toLowerCase(Locale.CHINESE)
                        .contains(
                                filterStr.toLowerCase(Locale.CHINESE)))) {
                    if (!filterList.contains(country)) {
                        filterList.add(country);
                    }

                }

            }

        }
        return filterList;
    }

}
