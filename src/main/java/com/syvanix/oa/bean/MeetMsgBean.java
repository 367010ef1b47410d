/*
 * Holds a meeting message: a data string, a name, an integer type, a url and a numeric id.
 */
package com.syvanix.oa.bean;

public class MeetMsgBean {
    private String data;
    private String name;
    private int type;
    private String url;
    private long id;

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The id can be set but has no getter, so it cannot be read back through this class.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
