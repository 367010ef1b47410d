package com.syvanix.oa.features.mail.httpplatform;

import com.ralvelor.mailprovider.MailContact;

/**
 * Contact parsed from the "Name<address>" strings of the HTTP mail API.
 */
public class NetMailContact implements MailContact {
    private String name;
    private String address;

    public NetMailContact(String name, String address) {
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
