package com.syvanix.oa.entity;

import me.yokeyword.indexablerv.IndexableEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 邮件联系人（组织通讯录），带工号。Indexed by name in the contact list; select is list state only
 * and is not stored.
 */
@Entity
public class MailContactNewEntity implements IndexableEntity {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String mail;
    private String employeeNo;
    @Transient
    private boolean select;

    public MailContactNewEntity(String name, String mail, String employeeNo) {
        this.name = name;
        this.mail = mail;
        this.employeeNo = employeeNo;
    }

    @Generated
    public MailContactNewEntity(Long id, String name, String mail, String employeeNo) {
        this.id = id;
        this.name = name;
        this.mail = mail;
        this.employeeNo = employeeNo;
    }

    @Generated
    public MailContactNewEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return this.mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
