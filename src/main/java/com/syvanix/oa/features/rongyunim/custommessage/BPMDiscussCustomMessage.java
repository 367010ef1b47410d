/*
 * Defines a custom Rong IM message that carries a title, a BPM link and text, plus the sender user
 * info inherited from MessageContent. Between devices it travels as UTF-8 JSON, written by encode
 * and read back by the byte-array constructor. Inside the app it travels as a Parcel, written by
 * writeToParcel and rebuilt through CREATOR and the Parcel constructor. The two sides of each pair
 * must agree: JSON fields are matched by key and Parcel fields by position.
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
 * The tag string identifies this message type to the SDK. The flags make each message count toward
 * unread totals and be stored.
 */
@MessageTag(value = "Uworker:CustomizBPMMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BPMDiscussCustomMessage extends MessageContent {
    private String title;
    private String bpmUrl;
    private String content;

    public BPMDiscussCustomMessage(String title, String bpmUrl, String content) {
        this.title = title;
        this.bpmUrl = bpmUrl;
        this.content = content;
    }

    /**
     * The first argument becomes the title.
     */
    public static BPMDiscussCustomMessage obtain(String name, String bpmUrl, String content) {
        return new BPMDiscussCustomMessage(name, bpmUrl, content);
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Decodes the JSON made by encode, and a missing key yields an empty string rather than null.
     * A parse error is logged and swallowed, and fields set before the failure keep their values.
     * For example, a "user" value that is not an object keeps title, bpmUrl and content but leaves
     * the user info unset.
     */
    public BPMDiscussCustomMessage(byte[] data) {
        try {  //将byte转换为json串
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.title = jsonObj.optString("title");
            this.bpmUrl = jsonObj.optString("bpmUrl");
            this.content = jsonObj.optString("content");
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (Exception e) {
            LogUtils.e("JanusCoustomMessage", "JanusCoustomMessage parse error:" + e.toString());
        }
    }

    /**
     * A null field is left out of the JSON because put removes the key for a null value, so the
     * receiver decodes it as an empty string. The method returns null only if UTF-8 encoding is
     * unavailable.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getTitle());
            jsonObj.put("bpmUrl", getBpmUrl());
            jsonObj.put("content", getContent());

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
     * Reads in exactly the order writeToParcel writes: three strings, the user info, the destruct
     * flag as 1 or 0, then the destruct time. Changing the order on one side shifts every later
     * field.
     */
    public BPMDiscussCustomMessage(Parcel in) {

        setTitle(in.readString());
        setBpmUrl(in.readString());
        setContent(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(bpmUrl);
        dest.writeString(content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    public static final Creator<BPMDiscussCustomMessage> CREATOR = new Creator<BPMDiscussCustomMessage>() {

        @Override
        public BPMDiscussCustomMessage createFromParcel(Parcel source) {
            return new BPMDiscussCustomMessage(source);
        }

        @Override
        public BPMDiscussCustomMessage[] newArray(int size) {
            return new BPMDiscussCustomMessage[size];
        }
    };

}
