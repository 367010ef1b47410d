/*
 * Splits people into two lists: those with a third-party account, each carrying employeeNo, thirdA
 * and name, and those without one, carrying only a name. Nothing in these classes assigns the
 * lists or fields, so each getter returns null until something outside them fills the object.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class GetImAccountResponse {
    private List<ThirdAccountBean> thirdAccount;
    private List<NoThirdAccountBean> noThirdAccount;

    public List<ThirdAccountBean> getThirdAccount() {
        return thirdAccount;
    }

    public List<NoThirdAccountBean> getNoThirdAccount() {
        return noThirdAccount;
    }

    public static class NoThirdAccountBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ThirdAccountBean {
        private String employeeNo;
        private String thirdA;
        private String name;

        public String getEmployeeNo() {
            return employeeNo;
        }

        public String getThirdA() {
            return thirdA;
        }

        public String getName() {
            return name;
        }
    }
}
