/*
 * Carries the short and full spellings and the Chinese name used by search, each starting as an
 * empty string rather than null.
 */
package com.syvanix.oa.lite_app.login.reighter.tools;

public class CountrySortToken {

    public String simpleSpell;
    public String wholeSpell;
    public String chName;

    public CountrySortToken() {
        this.simpleSpell = "";
       this. wholeSpell = "";
        this.chName = "";
    }
}
