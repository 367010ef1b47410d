/*
 * Short form of a business card: name, card id, the id of its card user, company, post, website,
 * mobile and email.
 */
package com.syvanix.oa.bean;

public class VCardSimpleBean {
    private String name;
    private String id;
    /**
     * cardUserId is kept apart from id, so the card and the user it belongs to are told apart.
     */
    private String cardUserId;
    private String companyFullName;
    private String postName;
    private String website;
    private String mobile;
    private String email;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCardUserId() {
        return cardUserId;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getPostName() {
        return postName;
    }

    public String getWebsite() {
        return website;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
