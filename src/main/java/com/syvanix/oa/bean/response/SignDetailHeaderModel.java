/*
 * Holds the header figures of a sign-in detail view as public String fields, counts and hours
 * included, so callers set and read them directly and must parse any value they calculate with;
 * nothing is validated.
 */
package com.syvanix.oa.bean.response;

/**
 * 签到详情header数据
 **/
public class SignDetailHeaderModel {
    public String name;                            //姓名
    public String deptName;                        //部门
    public String monthDays;                       //本月工作天数
    public String monthTimes;                      //月工作时长/小时
    public String attendanceDays;                  //出勤天数
    public String attendanceHours;                 //出勤时长/小时
    public String vacationDays;                    //假期天数
    public String travelDays;                      //出差天数
    public String lateDays;                         //迟到天数
    public String retreatDays;                     //早退天数

}
