/*
 * Details of one user from the server: employee number, name, post, contacts, work place, a nested
 * message user record and sendImIdentify.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

public class UserDetailBean {
    private String employeeNo;
    private String name;
    private String deptPostName;
    private String mobile;
    private String email;
    /**
     * Gson reads either the workPlace key or the address key into this field and writes it back as
     * workPlace. If a reply holds both keys, the one appearing last wins, so
     * {"workPlace":"A","address":"B"} gives B.
     */
    @SerializedName(value = "workPlace", alternate = "address")
    private String workPlace;
    private MessageUserInfoVOBean messageUserInfoVO;
    private String sendImIdentify;

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getName() {
        return name;
    }

    public String getDeptPostName() {
        return deptPostName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public MessageUserInfoVOBean getMessageUserInfoVO() {
        return messageUserInfoVO;
    }

    public String getSendImIdentify() {
        return sendImIdentify;
    }

    /**
     * Nested record of the user's message identity, holding portrait, token and user name. It is
     * null when the reply has no messageUserInfoVO.
     */
    public static class MessageUserInfoVOBean {
        private String userPortrait;
        private String userToken;
        private String userName;

        public String getUserPortrait() {
            return userPortrait;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getUserName() {
            return userName;
        }
    }
}
