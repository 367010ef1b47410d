/*
 * Defines a share-card IM message that carries a title, a share link, a summary and a source tag,
 * all as strings. To send, encode() turns them into UTF-8 JSON, and the byte[] constructor
 * rebuilds them on receipt. writeToParcel, the Parcel constructor and CREATOR move the message
 * across Parcel boundaries. The JSON keys and the Parcel field order must match between writer and
 * reader.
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
 * 参数名	参数类型	参数描述
 * title	字符串	分享标题
 * shareUrl	字符串	分享链接
 * summary	字符串	摘要
 * fromTag	字符串	来源
 */
@MessageTag(value = "Uworker:CustomizeAppShareMessage", flag = MessageTag.ISCOUNTED)
public class ShareCustomMessage extends MessageContent {

    /**
     * Log tag only. The wire type is the @MessageTag value above, which must stay identical on all
     * clients for the message to be decoded as this class.
     */
    private static final String TAG = "ShareCoustomMessage";

    private String title;
    /**
     * Stored and sent as given; nothing here checks that it forms a valid link.
     */
    private String shareUrl;
    private String summary;
    private String fromTag;

    // 设置自定义消息成员变量
    public ShareCustomMessage(String title, String shareUrl, String summary, String fromTag) {
        this.title = title;
        this.shareUrl = shareUrl;
        this.summary = summary;
        this.fromTag = fromTag;
    }

    /**
     * Plain factory with the constructor's four arguments, in the same order.
     */
    public static ShareCustomMessage obtain(String title, String shareUrl, String summary, String fromTag) {
        return new ShareCustomMessage(title, shareUrl, summary, fromTag);
    }

    // 该方法将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is left out, and
            // the receiver reads it back as an empty string.
            jsonObj.put("title", getTitle());
            jsonObj.put("shareUrl", getShareUrl());
            jsonObj.put("summary", getSummary());
            jsonObj.put("fromTag", getFromTag());
            // The "user" block is added only when the base class supplies a JSON form of the
            // sender's user info.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            // If a put throws, the error is logged and encoding continues with the fields already
            // put.
            Log.e(TAG, e.getMessage());
        }
        try {
            LogUtils.d("ContactMessage onSuccess", jsonObj.toString().getBytes("UTF-8"));
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("ContactMessage UnsupportedEncodingException", e.toString());
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset lookup throws.
        return null;
    }

    /**
     * Rebuilds a received share message from the bytes that encode() produced. A missing key gives
     * an empty string, not null. If the bytes do not parse as JSON, the exception is logged and
     * all four fields stay null.
     */
    public ShareCustomMessage(byte[] data) {
        try {
            String json = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(json);
            title = jsonObj.optString("title");
            shareUrl = jsonObj.optString("shareUrl");
            summary = jsonObj.optString("summary");
            fromTag = jsonObj.optString("fromTag");
            // Sender info is read only when the key exists, so the user info stays unset
            // otherwise.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "ShareCoustomMessage parse error:" + e.toString());
        }
    }

    // 解析自定义消息，需要重写一个带有 Parcel 参数的构造方法
    public ShareCustomMessage(Parcel in) {
        // Reads follow writeToParcel exactly: four strings, then the user info, the destruct flag
        // and the destruct time. Swapping two writes without swapping the reads would, for
        // example, show the summary as the title.
        title = in.readString();
        shareUrl = in.readString();
        summary = in.readString();
        fromTag = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        // The flag travels as an int, and only the value 1 becomes true.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    // 将自定义消息的各个 String 成员变量写入 Parcel
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeString(summary);
        dest.writeString(fromTag);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean is written as 1 or 0 for the == 1 check in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    // 自定义消息的 Creator
    public static final Creator<ShareCustomMessage> CREATOR = new Creator<ShareCustomMessage>() {
        // 将 Parcel 的中数据取出付给自定义消息的各个成员变量
        @Override
        public ShareCustomMessage createFromParcel(Parcel source) {

            // Delegates to the Parcel constructor, which depends on the write order above.
            return new ShareCustomMessage(source);
        }

        @Override
        public ShareCustomMessage[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the Parcelable
            // machinery to fill.
            return new ShareCustomMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
