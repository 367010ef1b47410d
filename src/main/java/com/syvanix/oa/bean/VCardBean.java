/*
 * A full business card as read from the server. It carries card picture, name, post, phone
 * numbers, email, postal code, address, full and short company names, website and id, all as
 * strings.
 */
package com.syvanix.oa.bean;

public class VCardBean {
    /**
     * cardPicture is kept exactly as the server gives it; this class neither loads nor checks it.
     */
    private String cardPicture;
    private String name;
    private String postName;
    /**
     * tel and mobile are separate fields, so a card can hold two numbers at once.
     */
    private String tel;
    private String mobile;
    private String email;
    private String postCode;
    private String address;
    private String companyFullName;
    private String companyShortName;
    private String website;
    private String id;

    public String getCardPicture() {
        return cardPicture;
    }

    public String getName() {
        return name;
    }

    public String getPostName() {
        return postName;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public String getWebsite() {
        return website;
    }

    public String getId() {
        return id;
    }
}
