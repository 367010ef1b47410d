/*
 * Holds a list of staff rows, each carrying contact, post, department, birthday and photo text
 * plus a selection flag. At the outer level only the list has a getter. In each row, employee
 * number, name, sex, department and head image can be both set and read, while mobile, email, work
 * place, post name, post description, thirdA, birthday and the selection flag have setters only.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class AddressInsideEntity {
    private List<RowsBean> rows;

    /**
     * Hands back the list itself, not a copy, so changes the caller makes show in this entity;
     * null until something sets it.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Being static, a row can be made on its own, without an outer entity.
     */
    public static class RowsBean {
        private String employeeNo;
        private String name;
        private String sex;
        private String mobile;
        private String email;
        private String workPlace;
        private String deptPostName;
        private String postDec;
        private String deptName;
        private String thirdA;
        private String birthday;
        private String headImg;
        /**
         * False for a new row, as Java boolean fields start false.
         */
        private boolean isSelected;

        public String getEmployeeNo() {
            return employeeNo;
        }

        public void setEmployeeNo(String employeeNo) {
            this.employeeNo = employeeNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setWorkPlace(String workPlace) {
            this.workPlace = workPlace;
        }

        public void setDeptPostName(String deptPostName) {
            this.deptPostName = deptPostName;
        }

        public void setPostDec(String postDec) {
            this.postDec = postDec;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setThirdA(String thirdA) {
            this.thirdA = thirdA;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
