/*
 * Holds the state of one participant's video in a WebRTC session, mixing values that Gson reads
 * from JSON with objects and flags that the app fills in at run time. Fields with @SerializedName
 * take the listed JSON keys; the others, such as the video track and the play flag, change only
 * through their setters. No method derives one field from another, so each getter returns exactly
 * what was last stored.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

import org.webrtc.VideoTrack;

/**
 * WebRTC视频实体
 */
public class VideoBean {
    @SerializedName(value = "display")
    private String display;
    @SerializedName(value = "publisher")
    private boolean publisher;
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "talking")
    private boolean talking;
    @SerializedName(value = "muteaudio")
    private boolean muteaudio;
    @SerializedName(value = "mutevideo")
    private boolean mutevideo;
    /**
     * A live org.webrtc track object rather than a plain value; the setter keeps the reference it
     * is given, so the bean and the caller share the same track.
     */
    private VideoTrack videoTrack;
    /**
     * Starts false and changes only through setPaly; the getter is isPaly and the setter setPaly,
     * matching this field's name.
     */
    private boolean isPaly = false;
    private String mediatype;
    private String screenMediatype;   // 共享屏幕信息
    /**
     * Stored as given: changing id or mediatype later does not update it, so a caller that changes
     * either must call setIdAndMediatype again to keep the three in step.
     */
    private String idAndMediatype;  // id + mediatype
    /**
     * Starts as an empty string rather than null, so getTerminal returns a non-null value until
     * setTerminal is passed null.
     */
    private String terminal = "";
    @SerializedName(value = "imgurl")
    private String imgurl;
    @SerializedName(value = "video_codec")
    private String videoCodec;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isPublisher() {
        return publisher;
    }

    public void setPublisher(boolean publisher) {
        this.publisher = publisher;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isMuteaudio() {
        return muteaudio;
    }

    public void setMuteaudio(boolean muteaudio) {
        this.muteaudio = muteaudio;
    }

    public boolean isMutevideo() {
        return mutevideo;
    }

    public void setMutevideo(boolean mutevideo) {
        this.mutevideo = mutevideo;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public boolean isPaly() {
        return isPaly;
    }

    public void setPaly(boolean paly) {
        isPaly = paly;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getIdAndMediatype() {
        return idAndMediatype;
    }

    public void setIdAndMediatype(String idAndMediatype) {
        this.idAndMediatype = idAndMediatype;
    }

    public String getScreenMediatype() {
        return screenMediatype;
    }

    public void setScreenMediatype(String screenMediatype) {
        this.screenMediatype = screenMediatype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
