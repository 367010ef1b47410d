package com.syvanix.oa.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 会话消息草稿，cid 标识所属会话。
 */
@Entity
public class MessageDraft {

    @Id(autoincrement = true)
    private Long id;
    private String cid;

    @Generated
    public MessageDraft(Long id, String cid) {
        this.id = id;
        this.cid = cid;
    }

    @Generated
    public MessageDraft() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
