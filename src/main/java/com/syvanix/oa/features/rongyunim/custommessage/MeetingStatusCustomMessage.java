/*
 * Defines a meeting-status IM message that carries a room id, a status string and the sending
 * user's id, all as strings. To send, encode() turns them into UTF-8 JSON, and the byte[]
 * constructor rebuilds them on receipt. Within the process, writeToParcel, the Parcel constructor
 * and CREATOR move the message. The key names and the Parcel order must match on the writing and
 * reading sides.
 */
package com.syvanix.oa.features.rongyunim.custommessage;

import android.os.Parcel;

import com.blankj.utilcode.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * ISPERSISTED alone: the SDK stores this message type but does not count it as unread.
 */
@MessageTag(value = "Uworker:CustomizeMeetingStatusMessage", flag = MessageTag.ISPERSISTED)
public class MeetingStatusCustomMessage extends MessageContent {

    /**
     * Used only as the log tag in the byte[] constructor.
     */
    private static final String TAG = "MeetingStatusCustomMessage";

    /**
     * A string here, unlike the long room id of the reminder message, so "42" is sent quoted.
     */
    private String roomId;
    private String status;
    /**
     * Kept apart from the SDK user info, which encode() adds under the "user" key.
     */
    private String senderUserId;


    public MeetingStatusCustomMessage(String roomId, String status, String senderUserId) {
        this.roomId = roomId;
        this.status = status;
        this.senderUserId = senderUserId;
    }

    /**
     * Plain factory with the constructor's three arguments, in the same order.
     */
    public static MeetingStatusCustomMessage obtain(String roomId, String status, String senderUserId) {
        return new MeetingStatusCustomMessage(roomId, status, senderUserId);
    }

    // 该方法将自定义消息的成员变量转换为 json 格式，并返回 byte 数组供发送
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value removes the key, and the receiver's optString then gives an empty
            // string for it.
            jsonObj.put("roomId", getRoomId());
            jsonObj.put("status", getStatus());
            jsonObj.put("senderUserId", getSenderUserId());
            // The "user" block is added only when the base class supplies a JSON form of the
            // sender's user info.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            // If a put throws, the error is logged and the partly filled object is still encoded
            // below.
            LogUtils.d("MeetingStatusCustomMessage", e.getMessage());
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
     * Rebuilds a received status message. A missing key gives an empty string. If the JSON is
     * invalid, the exception is logged and all three fields stay null.
     */
    public MeetingStatusCustomMessage(byte[] data) {
        try {
            String json = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(json);
            roomId = jsonObj.optString("roomId");
            status = jsonObj.optString("status");
            senderUserId = jsonObj.optString("senderUserId");
            // Sender info is set only when the key is present.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MeetingStatusCustomMessage parse error:" + e.toString());
        }
    }

    // 解析自定义消息，需要重写一个带有 Parcel 参数的构造方法
    public MeetingStatusCustomMessage(Parcel in) {
        // The three strings are read in the same order writeToParcel writes them, before the user
        // info, the destruct flag and the destruct time.
        roomId = in.readString();
        status = in.readString();
        senderUserId = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        // Only the stored int 1 becomes true.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    // 将自定义消息的各个 String 成员变量写入 Parcel
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(status);
        dest.writeString(senderUserId);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean is stored as 1 or 0 to match the == 1 check on reading.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    // 自定义消息的 Creator
    public static final Creator<MeetingStatusCustomMessage> CREATOR = new Creator<MeetingStatusCustomMessage>() {
        // 将 Parcel 的中数据取出付给自定义消息的各个成员变量
        @Override
        public MeetingStatusCustomMessage createFromParcel(Parcel source) {

            // Delegates to the Parcel constructor, which relies on the write order above.
            return new MeetingStatusCustomMessage(source);
        }

        @Override
        public MeetingStatusCustomMessage[] newArray(int size) {
            return new MeetingStatusCustomMessage[size];
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
