package com.syvanix.oa.bean.response;

import com.syvanix.oa.entity.ImGroupMemberDtoListBean;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 融云群组，既是群组列表接口的返回项，也是本地缓存的群组表。The member list comes only from the
 * server and is stored separately, one ImGroupMemberDtoListBean row per member.
 */
@Entity
public class RongyunIMGroupResponse {

    @Id(autoincrement = true)
    private Long id;
    private String groupId;
    private String groupName;
    private String groupMark;
    private String groupOwner;
    private String groupPortrait;
    private String groupType;
    private String createTime;
    private String updateTime;
    @Transient
    private List<ImGroupMemberDtoListBean> imGroupMemberDtoList;

    @Generated
    public RongyunIMGroupResponse(Long id, String groupId, String groupName, String groupMark,
            String groupOwner, String groupPortrait, String groupType, String createTime,
            String updateTime) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupMark = groupMark;
        this.groupOwner = groupOwner;
        this.groupPortrait = groupPortrait;
        this.groupType = groupType;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Generated
    public RongyunIMGroupResponse() {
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

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupMark() {
        return this.groupMark;
    }

    public void setGroupMark(String groupMark) {
        this.groupMark = groupMark;
    }

    public String getGroupOwner() {
        return this.groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getGroupPortrait() {
        return this.groupPortrait;
    }

    public void setGroupPortrait(String groupPortrait) {
        this.groupPortrait = groupPortrait;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ImGroupMemberDtoListBean> getImGroupMemberDtoList() {
        return imGroupMemberDtoList;
    }

    public void setImGroupMemberDtoList(List<ImGroupMemberDtoListBean> imGroupMemberDtoList) {
        this.imGroupMemberDtoList = imGroupMemberDtoList;
    }
}
