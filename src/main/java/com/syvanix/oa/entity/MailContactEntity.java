package com.syvanix.oa.entity;

import android.text.TextUtils;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 邮件联系人（通讯录）。Contacts are indexed by name in the contact list; select is list state only
 * and is not stored.
 */
@Entity
public class MailContactEntity implements Serializable, IndexableEntity {

    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String mail;
    @Transient
    private boolean select;

    public MailContactEntity(String name, String mail) {
        this.name = name;
        this.mail = mail;
    }

    @Generated
    public MailContactEntity(Long id, String name, String mail) {
        this.id = id;
        this.name = name;
        this.mail = mail;
    }

    @Generated
    public MailContactEntity() {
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

    /**
     * Two contacts are equal when their mail addresses match, so a contact picked again is not
     * added to a recipient list twice.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MailContactEntity) {
            return TextUtils.equals(((MailContactEntity) obj).mail, mail);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mail == null ? 0 : mail.hashCode();
    }
}
