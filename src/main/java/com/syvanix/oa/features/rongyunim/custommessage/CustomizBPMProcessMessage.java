/*
 * Defines a custom Rong IM process message that holds a title, a BPM link, a task id, an entrustor
 * and a message type, plus inherited sender user info. encode writes these fields as UTF-8 JSON,
 * and the byte-array constructor reads them back by key. writeToParcel pairs with the Parcel
 * constructor, reached through CREATOR, by position. A field added to one side of either pair must
 * also be added to the other side.
 */
package com.syvanix.oa.features.rongyunim.custommessage;

import android.os.Parcel;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * OA流程消息
 */
@MessageTag(value = "Uworker:CustomizBPMProcessMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizBPMProcessMessage extends MessageContent {
    private String title;
    private String bpmUrl;
    private String messageType;
    private String taskId;
    private String entrustor;

    /**
     * The argument order differs from the field declaration order: taskId and entrustor come
     * before messageType.
     */
    public CustomizBPMProcessMessage(String title, String bpmUrl, String taskId, String entrustor, String messageType) {
        this.title = title;
        this.bpmUrl = bpmUrl;
        this.taskId = taskId;
        this.entrustor = entrustor;
        this.messageType = messageType;
    }

    public static CustomizBPMProcessMessage obtain(String title, String bpmUrl, String taskId, String entrustor, String messageType) {
        return new CustomizBPMProcessMessage(title, bpmUrl, taskId, entrustor, messageType);
    }

    /**
     * Missing keys decode as empty strings. A parse error is logged and stops decoding early, so
     * fields assigned before it keep their values. Fields after it, including the user info, stay
     * null.
     */
    public CustomizBPMProcessMessage(byte[] data) {
        try {  //将byte转换为json串
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.title = jsonObj.optString("title");
            this.bpmUrl = jsonObj.optString("bpmUrl");
            this.taskId = jsonObj.optString("taskId");
            this.entrustor = jsonObj.optString("entrustor");
            this.messageType = jsonObj.optString("messageType");
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (Exception e) {
            LogUtils.e("JanusCoustomMessage", "JanusCoustomMessage parse error:" + e.toString());
        }
    }

    /**
     * A null field is left out of the JSON because put drops a key whose value is null, and it
     * becomes an empty string after decoding. An exception while filling the object is only
     * logged, and whatever was put so far is still encoded. The method returns null only when
     * UTF-8 is unsupported.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getTitle());
            jsonObj.put("bpmUrl", getBpmUrl());
            jsonObj.put("taskId", getTaskId());
            jsonObj.put("entrustor", getEntrustor());
            jsonObj.put("messageType", getMessageType());
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        try {
            LogUtils.d("ContactMessage onSuccess", jsonObj.toString().getBytes("UTF-8"));
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("ContactMessage UnsupportedEncodingException", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must mirror writeToParcel: title, bpmUrl, taskId, entrustor, messageType,
     * user info, the destruct flag stored as 1 or 0, then the destruct time. Swapping two string
     * reads would silently exchange their values, for example putting the taskId into entrustor.
     */
    public CustomizBPMProcessMessage(Parcel in) {
        setTitle(in.readString());
        setBpmUrl(in.readString());
        setTaskId(in.readString());
        setEntrustor(in.readString());
        setMessageType(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(bpmUrl);
        dest.writeString(taskId);
        dest.writeString(entrustor);
        dest.writeString(messageType);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel. createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<CustomizBPMProcessMessage> CREATOR = new Creator<CustomizBPMProcessMessage>() {

        @Override
        public CustomizBPMProcessMessage createFromParcel(Parcel source) {
            return new CustomizBPMProcessMessage(source);
        }

        @Override
        public CustomizBPMProcessMessage[] newArray(int size) {
            return new CustomizBPMProcessMessage[size];
        }
    };

    /**
     * These are plain accessors, used by encode and by the Parcel constructor.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBpmUrl() {
        return bpmUrl;
    }

    public void setBpmUrl(String bpmUrl) {
        this.bpmUrl = bpmUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEntrustor() {
        return entrustor;
    }

    public void setEntrustor(String entrustor) {
        this.entrustor = entrustor;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
