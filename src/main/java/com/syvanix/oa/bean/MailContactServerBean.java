/*
 * Pairs a mail contact's display name with their mail account, both read-only.
 */
package com.syvanix.oa.bean;

public class MailContactServerBean {
    private String contactName;
    private String contactMailAccount;

    public String getContactName() {
        return contactName;
    }

    public String getContactMailAccount() {
        return contactMailAccount;
    }
}
