/*
 * Message listing employee numbers in its data object. maxPeopleSize is a string that sits at the
 * top level beside data, not inside it.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class WebSelectPeopleBean {
    private DataBean data;
    private String maxPeopleSize;

    public DataBean getData() {
        return data;
    }

    public String getMaxPeopleSize() {
        return maxPeopleSize;
    }

    public static class DataBean {
        private List<String> employeeNOArray;
        /**
         * This is a separate list from employeeNOArray, and this class does not check that one
         * lies inside the other.
         */
        private List<String> noEditEmployeeNOArray;

        public List<String> getEmployeeNOArray() {
            return employeeNOArray;
        }

        public List<String> getNoEditEmployeeNOArray() {
            return noEditEmployeeNOArray;
        }
    }
}
