/*
 * Holds rows that each carry one user id; neither field has a setter or a constructor that fills
 * it.
 */
package com.syvanix.oa.entity;

import java.util.List;

public class MeetingSelectUserEntity {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String userid;

        public String getUserid() {
            return userid;
        }
    }
}
