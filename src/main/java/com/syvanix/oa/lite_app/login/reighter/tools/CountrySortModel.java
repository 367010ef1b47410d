/*
 * Adds a section letter and a spelling token. The constructor leaves the letter null, and the
 * token starts with empty strings.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

public class CountrySortModel extends CountryModel {
    public CountrySortToken sortToken = new CountrySortToken();

    public CountrySortModel(String name, String number, String sortKay) {
        super(name, number, sortKay);
	}

    /**
     * 显示数据拼音的首字母
     */
    public String sortLetters;
	
}
