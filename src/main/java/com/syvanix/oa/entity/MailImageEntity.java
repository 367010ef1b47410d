/*
 * Serializable record of an inline mail image saved to local storage, linking its content id and
 * file path to the owning message; equality rests on cid and path only.
 */
package com.syvanix.oa.entity;

import java.io.Serializable;

public class MailImageEntity implements Serializable {

    /**
     * The fixed id keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -8588193274805741568L;

    private Long id;
    private String path;    //图片在Sdcard中的路径
    private String cid;     //图片的contentID
    private long mailID;    //该图片属于哪个邮件
    private String name;

    public MailImageEntity() {
    }

    public MailImageEntity(String path, String cid) {
        this.path = path;
        this.cid = cid;
    }

    public MailImageEntity(Long id, String path, String name, String cid, long mailID) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.cid = cid;
        this.mailID = mailID;
    }

    /**
     * Equal when both cid and path match; id, name and mailID are ignored. The argument's cid and
     * path are dereferenced, so they must be set.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof MailImageEntity) {
            MailImageEntity m = (MailImageEntity) obj;
            if (m.cid.equals(cid) && m.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out id and mailID.
        return "MailImageEntity{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", cid='" + cid + '\'' +
                '}';
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Boxes the primitive mailID, so it never returns null, unlike getId.
     */
    public Long getMailID() {
        return mailID;
    }

    public void setMailID(long mailID) {
        this.mailID = mailID;
    }
}
