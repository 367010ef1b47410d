package com.syvanix.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录页记住的账号和密码，按 updateTime 记录最近一次使用。
 */
@Entity
public class AccountBean2 {

    @Id(autoincrement = true)
    private Long id;
    private String account;
    private String password;
    private long updateTime;

    @Generated
    public AccountBean2(Long id, String account, String password, long updateTime) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.updateTime = updateTime;
    }

    @Generated
    public AccountBean2() {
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

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
