/*
 * An envelope made of an app key and a version around one DataBean payload. The payload carries a
 * conversation value, a task id and task description, the initiator's employee number and a list
 * of employee numbers. Every accessor stores or returns values as given.
 */
package com.syvanix.oa.bean;

import java.util.List;

/**
 * @Description 生成协作群的bean
 */
public class GenIMChatBean {

    private String app_key;
    private DataBean data;
    /**
     * Unlike the other fields, this name starts with a capital letter. setVersion therefore
     * assigns it without this., because the parameter name differs in case.
     */
    private String Version;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * This is a static nested class, so a DataBean can be created and filled without an outer
     * GenIMChatBean.
     */
    public static class DataBean {

        private String conversation;
        private String genTaskId;
        private String genTaskDes;
        /**
         * The list is stored and returned by reference, so changes made to the returned list show
         * up in this bean.
         */
        private List<String> employeeNOArray;
        private String initiatorEmployeeNO;

        public String getInitiatorEmployeeNO() {
            return initiatorEmployeeNO;
        }

        public void setInitiatorEmployeeNO(String initiatorEmployeeNO) {
            this.initiatorEmployeeNO = initiatorEmployeeNO;
        }

        public String getConversation() {
            return conversation;
        }

        public void setConversation(String conversation) {
            this.conversation = conversation;
        }

        public String getGenTaskId() {
            return genTaskId;
        }

        public void setGenTaskId(String genTaskId) {
            this.genTaskId = genTaskId;
        }

        public String getGenTaskDes() {
            return genTaskDes;
        }

        public void setGenTaskDes(String genTaskDes) {
            this.genTaskDes = genTaskDes;
        }

        public List<String> getEmployeeNOArray() {
            return employeeNOArray;
        }

        public void setEmployeeNOArray(List<String> employeeNOArray) {
            this.employeeNOArray = employeeNOArray;
        }
    }
}
