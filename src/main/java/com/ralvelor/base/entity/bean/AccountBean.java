package com.ralvelor.base.entity.bean;

/**
 * A saved login account: the user name it logged in with.
 */
public class AccountBean {
    public String userName;
}
