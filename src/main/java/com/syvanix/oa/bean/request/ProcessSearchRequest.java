/*
 * Holds the filters for a process search: free text with its selected field, a start time, a
 * status, chosen definitions and categories, and a date range. The public constants give the
 * values offered for processStatus and date, but both setters accept any String without checking
 * it.
 */
package com.syvanix.oa.bean.request;

import java.util.List;

public class ProcessSearchRequest{
    private String search;
    private String searchSelect;
    private String startTime;
    private String processStatus;
    /**
     * Status values for processStatus; comparing against these constants rather than retyped text
     * avoids mismatches in spelling or case.
     */
    public final static String  STATUS_RUNNING = "running";
    public final static String  STATUS_FINISH = "finish";
    public final static String  STATUS_REVOCATION = "revocation";
    public final static String  STATUS_REJECT = "reject";
    private List<String> selectProcessDefList;
    private List<String> selectProcessDefCategory;
    /**
     * Range values for date; DATE_SEMESTER begins with a capital letter while the other three do
     * not, and these are case-sensitive Strings.
     */
    public final static String DATE_MONTH = "oneMonths";
    public final static String DATE_HEBDOMAD = "hebdomad";
    public final static String DATE_TRIMESTER = "trimester";
    public final static String DATE_SEMESTER = "Semester";
    private String date;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearchSelect() {
        return searchSelect;
    }

    public void setSearchSelect(String searchSelect) {
        this.searchSelect = searchSelect;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public List<String> getSelectProcessDefList() {
        return selectProcessDefList;
    }

    public void setSelectProcessDefList(List<String> selectProcessDefList) {
        this.selectProcessDefList = selectProcessDefList;
    }

    public List<String> getSelectProcessDefCategory() {
        return selectProcessDefCategory;
    }

    public void setSelectProcessDefCategory(List<String> selectProcessDefCategory) {
        this.selectProcessDefCategory = selectProcessDefCategory;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
