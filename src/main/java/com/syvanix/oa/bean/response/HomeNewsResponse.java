/*
 * Holds a list of news records plus a config string. Each record has a status flag, a title and a
 * detail URL. Every field is read-only here and stays null or false until filled from outside.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class HomeNewsResponse {
    private List<RecordsBean> records;
    private String configInfoVo;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public String getConfigInfoVo() {
        return configInfoVo;
    }

    public static class RecordsBean {
        private boolean status;
        private String title;
        private String cmsDetailUrl;

        public boolean isStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getCmsDetailUrl() {
            return cmsDetailUrl;
        }
    }
}
