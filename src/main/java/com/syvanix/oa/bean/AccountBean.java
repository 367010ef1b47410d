package com.syvanix.oa.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的登录账号，type 1 为应用账号，2 为融云(邮箱)账号；parentID 是保存时登录用户的 id。
 */
@Entity
public class AccountBean {

    @Id(autoincrement = true)
    private Long id;
    private String account;
    private int type;
    private String parentID;
    private long updateTime;

    @Generated
    public AccountBean(Long id, String account, int type, String parentID, long updateTime) {
        this.id = id;
        this.account = account;
        this.type = type;
        this.parentID = parentID;
        this.updateTime = updateTime;
    }

    @Generated
    public AccountBean() {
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentID() {
        return this.parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
