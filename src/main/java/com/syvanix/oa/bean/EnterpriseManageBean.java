/*
 * Carries a response code and a list of DataBean entries, each giving a person's name, department,
 * mobile and user id. The data list stays null if nothing assigns it, so callers should check it
 * before iterating.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class EnterpriseManageBean {
    private List<DataBean> data;
    private String code;

    public List<DataBean> getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public static class DataBean {
        private String name;
        private String deptName;
        private String mobile;
        private String userId;

        public String getName() {
            return name;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userId;
        }
    }
}
