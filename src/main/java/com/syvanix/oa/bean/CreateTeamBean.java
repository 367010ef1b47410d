/*
 * Assembles a request to create a team: its name, the creator's user id and employee number, a
 * numeric type and the member list. Each CorpsMembersVosBean describes one member by user id,
 * name, team id, phone and photo uri. Both classes expose setters only, so these objects are
 * filled and passed on rather than read here.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class CreateTeamBean {
    private String corpsName;
    private String createUserId;
    private String createEmployeeNo;
    private int corpsType;
    private List<CorpsMembersVosBean> corpsMembersVos;

    public void setCorpsName(String corpsName) {
        this.corpsName = corpsName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateEmployeeNo(String createEmployeeNo) {
        this.createEmployeeNo = createEmployeeNo;
    }

    public void setCorpsType(int corpsType) {
        this.corpsType = corpsType;
    }

    public void setCorpsMembersVos(List<CorpsMembersVosBean> corpsMembersVos) {
        this.corpsMembersVos = corpsMembersVos;
    }

    /**
     * The photoUri field has no setter, so it can only be set through the three-argument
     * constructor.
     */
    public static class CorpsMembersVosBean {
        private String userId;
        private String userName;
        private String corpsId;
        private String phoneNum;
        private String photoUri;

        /**
         * Leaves every field null, for members that are filled through setters instead of the
         * contact constructor.
         */
        public CorpsMembersVosBean() {
        }

        /**
         * A member taken from the phone's contacts: display name, number and photo uri.
         */
        public CorpsMembersVosBean(String userName, String phoneNum, String photoUri) {
            this.userName = userName;
            this.phoneNum = phoneNum;
            this.photoUri = photoUri;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setCorpsId(String corpsId) {
            this.corpsId = corpsId;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
