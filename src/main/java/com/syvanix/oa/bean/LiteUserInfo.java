/*
 * Holds a user's profile: id, name, sex, mobile, email, department and post, employee number,
 * address and portrait url. All ten fields are strings exposed through getters only, so any absent
 * value reads as null and display code should allow for that.
 */
package com.syvanix.oa.bean;

public class LiteUserInfo {
    private String userId;
    private String name;
    private String sex;
    private String mobile;
    private String email;
    private String deptName;
    private String deptPostName;
    private String employeeNo;
    private String address;
    private String portraitUrl;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptPostName() {
        return deptPostName;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getAddress() {
        return address;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
