/*
 * Name and address are fixed in the constructor and never checked, so either may be null or empty.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailContact;

/**
 * 基础联系人
 */
public class BaseMailContact implements MailContact {

    private String name;

    private String address;

    public BaseMailContact(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
