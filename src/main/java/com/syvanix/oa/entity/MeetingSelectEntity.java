/*
 * Gson model for one meeting or room record: every field is bound to a JSON key by
 * @SerializedName, with plain getters and setters and no logic. Keys absent from the JSON leave
 * fields at Java defaults: false, 0 or null. Times and dates stay as strings and are parsed
 * nowhere here.
 */
package com.syvanix.oa.entity;

import com.google.gson.annotations.SerializedName;

public class MeetingSelectEntity {

    /**
     * Each annotation names the JSON key explicitly, so renaming a Java field keeps the wire
     * format, while changing the annotation string changes it.
     */
    @SerializedName("allowin")
    private boolean allowin;
    @SerializedName("attendancecount")
    private int attendancecount;
    @SerializedName("allowjoin")
    private boolean allowjoin;
    @SerializedName("hostin")
    private boolean hostin;
    /**
     * Host and assistant ids are strings, unlike the int roomid and serverid.
     */
    @SerializedName("hostid")
    private String hostid;
    @SerializedName("ismonth")
    private boolean ismonth;
    /**
     * starttime, endtime, startdate, enddate, cycletime and updatetime are kept as the JSON
     * strings, so any format change reaches callers untouched.
     */
    @SerializedName("starttime")
    private String starttime;
    /**
     * title and roomname are free text and are null when absent.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("cycletime")
    private String cycletime;
    @SerializedName("roomname")
    private String roomname;
    @SerializedName("assistantid")
    private String assistantid;
    /**
     * Held as a boolean; no text value is kept.
     */
    @SerializedName("password")
    private boolean password;
    @SerializedName("hostname")
    private String hostname;
    @SerializedName("meetingtype")
    private String meetingtype;
    /**
     * maxcountconfee and maxcountconferee are two separate keys with separate fields; filling one
     * never fills the other.
     */
    @SerializedName("maxcountconfee")
    private int maxcountconfee;
    @SerializedName("endontime")
    private boolean endontime;
    @SerializedName("cyclemeeting")
    private boolean cyclemeeting;
    @SerializedName("recordmgr")
    private String recordmgr;
    @SerializedName("endtime")
    private String endtime;
    /**
     * Numeric ids here are 32-bit ints, while AdvanceConfereeEntity keeps roomid as a long, so
     * copying between them needs a cast.
     */
    @SerializedName("serverid")
    private int serverid;
    @SerializedName("roomid")
    private int roomid;
    /**
     * Flags such as autobuild, joinafterhost and allowovertime are plain booleans; nothing here
     * enforces how they combine.
     */
    @SerializedName("autobuild")
    private boolean autobuild;
    @SerializedName("roomtype")
    private String roomtype;
    @SerializedName("recordid")
    private int recordid;
    /**
     * Counts default to 0 when the key is missing, which can't be told apart from an explicit 0.
     */
    @SerializedName("videocount")
    private int videocount;
    @SerializedName("maxcountconferee")
    private int maxcountconferee;
    @SerializedName("joinafterhost")
    private boolean joinafterhost;
    @SerializedName("audiocount")
    private int audiocount;
    @SerializedName("allowovertime")
    private boolean allowovertime;
    @SerializedName("roomcode")
    private String roomcode;
    @SerializedName("updatetime")
    private String updatetime;
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("enddate")
    private String enddate;

    /**
     * Boolean getters use the is prefix, except getPassword.
     */
    public boolean isAllowin() {
        return allowin;
    }

    public void setAllowin(boolean allowin) {
        this.allowin = allowin;
    }

    public int getAttendancecount() {
        return attendancecount;
    }

    public void setAttendancecount(int attendancecount) {
        this.attendancecount = attendancecount;
    }

    public boolean isAllowjoin() {
        return allowjoin;
    }

    public void setAllowjoin(boolean allowjoin) {
        this.allowjoin = allowjoin;
    }

    public boolean isHostin() {
        return hostin;
    }

    public void setHostin(boolean hostin) {
        this.hostin = hostin;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    /**
     * Getter for the ismonth flag; the doubled "is" follows the field name.
     */
    public boolean isIsmonth() {
        return ismonth;
    }

    public void setIsmonth(boolean ismonth) {
        this.ismonth = ismonth;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCycletime() {
        return cycletime;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getAssistantid() {
        return assistantid;
    }

    public void setAssistantid(String assistantid) {
        this.assistantid = assistantid;
    }

    /**
     * Named get rather than is, unlike the other boolean getters.
     */
    public boolean getPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getMeetingtype() {
        return meetingtype;
    }

    public void setMeetingtype(String meetingtype) {
        this.meetingtype = meetingtype;
    }

    /**
     * Reads the maxcountconfee key; getMaxcountconferee below reads the other.
     */
    public int getMaxcountconfee() {
        return maxcountconfee;
    }

    public void setMaxcountconfee(int maxcountconfee) {
        this.maxcountconfee = maxcountconfee;
    }

    public boolean isEndontime() {
        return endontime;
    }

    public void setEndontime(boolean endontime) {
        this.endontime = endontime;
    }

    /**
     * cyclemeeting and cycletime are independent fields; no check ties one to the other.
     */
    public boolean isCyclemeeting() {
        return cyclemeeting;
    }

    public void setCyclemeeting(boolean cyclemeeting) {
        this.cyclemeeting = cyclemeeting;
    }

    public String getRecordmgr() {
        return recordmgr;
    }

    public void setRecordmgr(String recordmgr) {
        this.recordmgr = recordmgr;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    /**
     * Returns the int value, or 0 when the key was absent.
     */
    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public boolean isAutobuild() {
        return autobuild;
    }

    public void setAutobuild(boolean autobuild) {
        this.autobuild = autobuild;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    /**
     * Returns recordid, or 0 if the key was missing.
     */
    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public int getVideocount() {
        return videocount;
    }

    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }

    /**
     * Paired with getMaxcountconfee; each reflects only its own key.
     */
    public int getMaxcountconferee() {
        return maxcountconferee;
    }

    public void setMaxcountconferee(int maxcountconferee) {
        this.maxcountconferee = maxcountconferee;
    }

    public boolean isJoinafterhost() {
        return joinafterhost;
    }

    public void setJoinafterhost(boolean joinafterhost) {
        this.joinafterhost = joinafterhost;
    }

    public int getAudiocount() {
        return audiocount;
    }

    public void setAudiocount(int audiocount) {
        this.audiocount = audiocount;
    }

    /**
     * Getter for allowovertime; false when absent.
     */
    public boolean isAllowovertime() {
        return allowovertime;
    }

    public void setAllowovertime(boolean allowovertime) {
        this.allowovertime = allowovertime;
    }

    /**
     * roomcode is text, unlike the numeric roomid; neither is derived from the other.
     */
    public String getRoomcode() {
        return roomcode;
    }

    public void setRoomcode(String roomcode) {
        this.roomcode = roomcode;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Raw date string as given in JSON; null when the key was absent.
     */
    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    /**
     * Same as getStartdate for the end date; there is no check that it follows the start.
     */
    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
