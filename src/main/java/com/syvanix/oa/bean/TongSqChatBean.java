/*
 * Message whose data object carries one employee number, employeeNO, as a string that is null when
 * absent.
 */
package com.syvanix.oa.bean;

public class TongSqChatBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String employeeNO;

        public String getEmployeeNO() {
            return employeeNO;
        }
    }
}
