/*
 * Plain holder for one media stream's id, display string, audio codec, talking state, mute flags
 * and media type, with accessors only and no logic.
 */
package com.syvanix.oa.bean;

/**
 * Marked deprecated, so each use in other code draws a compiler warning; the class still compiles
 * and works as a bean.
 */
@Deprecated
public class PublishBean {

    private long id;
    private String display;
    private String audio_codec;
    private boolean talking;
    private boolean muteaudio;
    private boolean mutevideo;
    private String mediatype;
    /**
     * Stored independently of id and mediatype; nothing here keeps it in step with them, so
     * callers must set it themselves.
     */
    private String idAndMediatype;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getAudio_codec() {
        return audio_codec;
    }

    public void setAudio_codec(String audio_codec) {
        this.audio_codec = audio_codec;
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
}
