package com.syvanix.oa.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 融云群组成员，按 groupId 归属群组；也是群组列表接口返回的成员项。
 */
@Entity
public class ImGroupMemberDtoListBean {

    @Id(autoincrement = true)
    private Long id;
    private String groupId;
    private String userId;
    private String userName;
    private String userPortrait;

    @Generated
    public ImGroupMemberDtoListBean(Long id, String groupId, String userId, String userName,
            String userPortrait) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.userName = userName;
        this.userPortrait = userPortrait;
    }

    @Generated
    public ImGroupMemberDtoListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return this.userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }
}
