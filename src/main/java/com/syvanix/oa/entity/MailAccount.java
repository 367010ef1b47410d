package com.syvanix.oa.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已登录过的邮箱账号，userId 是登录该邮箱时的应用用户。
 */
@Entity
public class MailAccount {

    @Id(autoincrement = true)
    private Long id;
    private String account;
    private String password;
    private String userName;
    private String userId;

    /**
     * Copies every field, id included.
     */
    public MailAccount(MailAccount account) {
        this.id = account.id;
        this.account = account.account;
        this.password = account.password;
        this.userName = account.userName;
        this.userId = account.userId;
    }

    @Generated
    public MailAccount(Long id, String account, String password, String userName, String userId) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.userName = userName;
        this.userId = userId;
    }

    @Generated
    public MailAccount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
