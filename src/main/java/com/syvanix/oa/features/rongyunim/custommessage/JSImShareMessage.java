/*
 * Defines a custom Rong IM message for a shared web link, holding a title, text, a thumbnail image
 * URL and the link URL, plus inherited sender user info. encode produces UTF-8 JSON, which the
 * byte-array constructor parses by key. writeToParcel produces a Parcel, which the Parcel
 * constructor, reached through CREATOR, parses by position.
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
 * The tag names this message type for the SDK. The flags count each message as unread and keep it
 * in storage.
 */
@MessageTag(value = "Uworker:WebShareMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class JSImShareMessage extends MessageContent {
    private String title;
    private String url;//链接地址
    private String thumbimageUrl;//小图标
    private String content;//文本

    /**
     * The arguments run title, content, thumbnail, url, which is not the field declaration order.
     */
    public JSImShareMessage(String title, String content, String thumbimageUrl, String url) {
        this.title = title;
        this.content = content;
        this.thumbimageUrl=thumbimageUrl;
        this.url = url;
    }

    public static JSImShareMessage obtain(String title, String content, String thumbimageUrl, String url) {
        return new JSImShareMessage(title, content, thumbimageUrl, url);
    }

    /**
     * Missing keys become empty strings. On a parse error the exception is logged and construction
     * still completes, so fields not yet parsed stay null. For example, a "user" value that is not
     * an object leaves the four strings set but no user info.
     */
    public JSImShareMessage(byte[] data) {
        try {  //将byte转换为json串
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.title = jsonObj.optString("title");
            this.content = jsonObj.optString("content");
            this.thumbimageUrl = jsonObj.optString("thumbimageUrl");
            this.url = jsonObj.optString("url");
            if (jsonObj.has("user")) {
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (Exception e) {
            LogUtils.e("JanusCoustomMessage", "JanusCoustomMessage parse error:" + e.toString());
        }
    }

    /**
     * Reads thumbimageUrl directly rather than through its getter, with the same result. A null
     * field is dropped from the JSON by put, so the receiver sees an empty string. The method
     * returns null only if UTF-8 is unsupported.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getTitle());
            jsonObj.put("content", getContent());
            jsonObj.put("thumbimageUrl", thumbimageUrl);
            jsonObj.put("url", getUrl());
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
     * Must read in the order writeToParcel writes: title, content, thumbnail, url, user info, the
     * destruct flag as 1 or 0, then the destruct time.
     */
    public JSImShareMessage(Parcel in) {
        setTitle(in.readString());
        setContent(in.readString());
        setThumbimageUrl(in.readString());
        setUrl(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Keep this sequence in step with the Parcel constructor, because a mismatch silently assigns
     * values to the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumbimageUrl);
        dest.writeString(url);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Android calls this to rebuild messages and arrays from a Parcel.
     */
    public static final Creator<JSImShareMessage> CREATOR = new Creator<JSImShareMessage>() {

        @Override
        public JSImShareMessage createFromParcel(Parcel source) {
            return new JSImShareMessage(source);
        }

        @Override
        public JSImShareMessage[] newArray(int size) {
            return new JSImShareMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbimageUrl() {
        return thumbimageUrl;
    }

    public void setThumbimageUrl(String thumbimageUrl) {
        this.thumbimageUrl = thumbimageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
