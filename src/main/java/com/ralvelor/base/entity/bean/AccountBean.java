package com.ralvelor.base.entity.bean;

/**
 * A saved login account: the user name and the password it logged in with.
 */
public class AccountBean {
    public String userName;
    public String password;
}
