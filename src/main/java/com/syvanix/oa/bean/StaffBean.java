package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 通讯录人员。Comes from the server and is cached in the local database; in the organisation tree
 * it is a staff row (item type 1) indented by level. level and isSelected are list state only and
 * are not stored.
 */
@Entity
public class StaffBean implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private String userId;
    public String name;
    private String userName;
    private String employeeNo;
    private String sex;
    private String birthday;
    private String mobile;
    private String email;
    private String deptId;
    private String deptName;
    private String deptPostName;
    private String postDec;
    private String post;
    private String workPlace;
    private String officeArea;
    private String companyName;
    private String corpsId;
    private String portraitUrl;
    private int isFriend;
    @Transient
    private int level;
    @Transient
    public boolean isSelected;

    @Generated
    public StaffBean(Long id, String userId, String name, String userName, String employeeNo,
            String sex, String birthday, String mobile, String email, String deptId,
            String deptName, String deptPostName, String postDec, String post, String workPlace,
            String officeArea, String companyName, String corpsId, String portraitUrl,
            int isFriend) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.userName = userName;
        this.employeeNo = employeeNo;
        this.sex = sex;
        this.birthday = birthday;
        this.mobile = mobile;
        this.email = email;
        this.deptId = deptId;
        this.deptName = deptName;
        this.deptPostName = deptPostName;
        this.postDec = postDec;
        this.post = post;
        this.workPlace = workPlace;
        this.officeArea = officeArea;
        this.companyName = companyName;
        this.corpsId = corpsId;
        this.portraitUrl = portraitUrl;
        this.isFriend = isFriend;
    }

    @Generated
    public StaffBean() {
    }

    /**
     * Staff rows are always TYPE_STAFF (1) of the organisation tree adapters.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptPostName() {
        return this.deptPostName;
    }

    public void setDeptPostName(String deptPostName) {
        this.deptPostName = deptPostName;
    }

    public String getPostDec() {
        return this.postDec;
    }

    public void setPostDec(String postDec) {
        this.postDec = postDec;
    }

    public String getPost() {
        return this.post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getWorkPlace() {
        return this.workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public String getOfficeArea() {
        return this.officeArea;
    }

    public void setOfficeArea(String officeArea) {
        this.officeArea = officeArea;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCorpsId() {
        return this.corpsId;
    }

    public void setCorpsId(String corpsId) {
        this.corpsId = corpsId;
    }

    /**
     * The head image of a staff member is its portrait URL.
     */
    public void setHeadImg(String headImg) {
        this.portraitUrl = headImg;
    }

    public String getPortraitUrl() {
        return this.portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
