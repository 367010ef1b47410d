/*
 * Carries the people picked in a selection step as a list of name and id pairs. generateJson
 * renders them by hand as a JSON body for the server, alongside a Gson-annotated field.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 选人完成之后，提交给服务器端的数据封装请求体
 */
public class SelectPeopleCompleteRequest {

    @SerializedName("“employeeNOArray”")
    private List<EmployeeBean> employeeNOArray;

    public List<EmployeeBean> getEmployeeNOArray() {
        return employeeNOArray;
    }

    public void setEmployeeNOArray(List<EmployeeBean> employeeNOArray) {
        this.employeeNOArray = employeeNOArray;
    }


    public static class EmployeeBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Builds the JSON text by string formatting, not through Gson. Each person becomes "name(id),"
     * in quotes followed by a comma, and the final comma is then cut. For example, A/1 and B/2
     * give {"employeeNOArray":["A(1),","B(2),"]}. A null or empty list yields
     * {"employeeNOArray":[]}.
     */
    public String generateJson() {

        StringBuilder sb = new StringBuilder();

        if (employeeNOArray != null && !employeeNOArray.isEmpty()) {

            for (EmployeeBean bean : employeeNOArray) {
                sb.append(String.format("\"%s(%s),\",", bean.getName(), bean.getId()));
            }

            // 去掉末尾多余的逗号
            String elements = sb.toString();
            elements = elements.substring(0, elements.length() - 1);

            return "{\"employeeNOArray\":[" + elements + "]}";
        }

        return "{\"employeeNOArray\":[" + "]}";
    }
}
