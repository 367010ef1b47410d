/*
 * Describes one workflow template, with its id, name, publish and delete flags, and creation and
 * update stamps. It is Parcelable so it can travel in Android Intents or Bundles. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, because a Parcel holds
 * values by position with no names.
 */
package com.syvanix.oa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessTypeBean implements Parcelable {

    private String processDefId;//流程id
    private String processName;//流程名称
    private boolean publish;
    private boolean deleteFlag;
    private String updateDate;
    private long timeStamp;
    private String creationDate;
    private long creationTimeStamp;
    private String creator;
    private String updateUser;

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in one method without the other shifts every later read onto the wrong
     * value.
     */
    protected ProcessTypeBean(Parcel in) {
        processDefId = in.readString();
        processName = in.readString();
        // Booleans travel as one byte each: any non-zero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        publish = in.readByte() != 0;
        deleteFlag = in.readByte() != 0;
        updateDate = in.readString();
        timeStamp = in.readLong();
        creationDate = in.readString();
        creationTimeStamp = in.readLong();
        creator = in.readString();
        updateUser = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ProcessTypeBean> CREATOR = new Creator<ProcessTypeBean>() {
        @Override
        public ProcessTypeBean createFromParcel(Parcel in) {
            return new ProcessTypeBean(in);
        }

        @Override
        public ProcessTypeBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill when
            // unparceling arrays.
            return new ProcessTypeBean[size];
        }
    };

    public String getProcessDefId() {
        return processDefId;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Writes ten values: six strings, two booleans as single bytes and two longs.
     * Parcel.writeString accepts null, and readString then returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processDefId);
        dest.writeString(processName);
        dest.writeByte((byte) (publish ? 1 : 0));
        dest.writeByte((byte) (deleteFlag ? 1 : 0));
        dest.writeString(updateDate);
        dest.writeLong(timeStamp);
        dest.writeString(creationDate);
        dest.writeLong(creationTimeStamp);
        dest.writeString(creator);
        dest.writeString(updateUser);
    }
}
