/*
 * Holds one country entry's display name, dialing number, sort key and photo, and precomputes a
 * compact number for matching.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

import android.graphics.drawable.Drawable;

public class CountryModel {


    public String countryName;
    public String countryNumber;
    public String simpleCountryNumber;
    public String countrySortKey;
    public Drawable contactPhoto;

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
        if (countryNumber != null) {
            // Strips hyphens and whitespace, so "+1 23-45" becomes "+12345"; a null number leaves
            // this field null.
            this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
        }
    }

}
